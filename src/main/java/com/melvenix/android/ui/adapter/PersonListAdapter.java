/*
 * Shows people from a list held by reference, filtered by a case-insensitive name keyword and
 * optionally ticked against a separate selection list. The filtered list is rebuilt from scratch
 * on every getCount and getItem call. It therefore always matches the current persons and keyword,
 * but each call costs a full pass. Each row is a fresh CheckBox whose text is the name, with a
 * department in brackets when that is switched on.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dornemex.eas.eclite.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of people; in WITH_CHECKBOX mode each row is ticked when the person is in the selection.
 * A filter keyword keeps only the people whose name holds it.
 */
public class PersonListAdapter extends BaseAdapter {
    public enum DisplayMode {NORMAL, WITH_CHECKBOX}

    private final Context context;
    private final List<Contact> persons;
    private final List<Contact> selected;
    private final List<Contact> shown = new ArrayList<>();
    private DisplayMode displayMode = DisplayMode.NORMAL;
    private boolean showDepartment;
    private String filterKeyword = "";

    public PersonListAdapter(Context context, List<Contact> persons, List<Contact> selected, boolean showHeader,
                             boolean showLine) {
        this.context = context;
        this.persons = persons;
        this.selected = selected;
    }

    public void setShowIndex(boolean show) {
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
    }

    public void setShowDepartment(boolean show) {
        showDepartment = show;
    }

    public void setFilterKeyword(String keyword) {
        filterKeyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Both sides are lowered with Locale.ROOT, so keyword "AN" keeps "Joan" and drops "Bob". An
     * empty keyword keeps everyone, while a non-empty one drops people whose name is null.
     */
    private List<Contact> shown() {
        shown.clear();
        String key = filterKeyword.toLowerCase(Locale.ROOT);
        for (Contact c : persons) {
            if (key.isEmpty() || (c.name != null && c.name.toLowerCase(Locale.ROOT).contains(key))) {
                shown.add(c);
            }
        }
        return shown;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Contact getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact c = getItem(position);
        CheckBox row = new CheckBox(context);
        // The row takes no touches or focus, so taps reach the list's own item click handling.
        row.setClickable(false);
        row.setFocusable(false);
        if (displayMode == DisplayMode.WITH_CHECKBOX) {
            row.setChecked(selected.contains(c));
        } else {
            row.setButtonDrawable(null);
        }
        // Falls back to stort when department is null. When both are null, only the name is shown.
        String department = c.department != null ? c.department : c.stort;
        row.setText(showDepartment && department != null ? c.name + " (" + department + ")" : c.name);
        return row;
    }
}
