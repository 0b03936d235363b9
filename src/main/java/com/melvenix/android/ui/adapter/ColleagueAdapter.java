/*
 * Turns a contact list into rows with the name, an optional job title and a group header above the
 * first row of each run of equal stort values. It is also the SectionIndexer for fast scroll. The
 * letters passed to setData are the sections, and positions are matched to them through
 * ContactGroupHelper.indexLetter. The setters only change what later getView and getSections calls
 * produce.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.util.ContactGroupHelper;
import com.melvenix.client.R;

import java.util.List;

/**
 * Colleague rows: name and job title, under a group header when asked; with the index letters
 * set, it is the fast-scroll index of the list.
 */
public class ColleagueAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private final List<Contact> contacts;
    private final List<Contact> selected;
    private final boolean showJobTitle;
    private final boolean selectMode;
    private boolean showIndex;
    private boolean showGroupHeader;
    /**
     * Starts empty, so there are no sections and every lookup falls back to 0 until setData is
     * called.
     */
    private String letters = "";

    /** selected, showJobTitle and selectMode are the picking screens' options; a plain list passes null, true, false. */
    public ColleagueAdapter(Context context, List<Contact> contacts, List<Contact> selected, boolean showJobTitle, boolean selectMode) {
        this.context = context;
        this.contacts = contacts;
        this.selected = selected;
        this.showJobTitle = showJobTitle;
        this.selectMode = selectMode;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    /** The index letters, in list order. */
    public void setData(String letters) {
        this.letters = letters == null ? "" : letters;
    }

    public void setShowGroupHeader(boolean show) {
        this.showGroupHeader = show;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_colleague, parent, false);
        Contact c = contacts.get(position);
        TextView header = v.findViewById(R.id.tv_group_header);
        // With headers off, group is null and no row shows one. For stort values A, A, B, headers
        // appear on rows 0 and 2.
        String group = showGroupHeader ? c.stort : null;
        boolean first = group != null && (position == 0 || !group.equals(contacts.get(position - 1).stort));
        header.setVisibility(first ? View.VISIBLE : View.GONE);
        header.setText(group);
        ((TextView) v.findViewById(R.id.tv_name)).setText(c.name);
        TextView jobTitle = v.findViewById(R.id.tv_job_title);
        jobTitle.setText(c.jobTitle);
        jobTitle.setVisibility(showJobTitle ? View.VISIBLE : View.GONE);
        // Picked rows are marked only in select mode with a non-null selected list; the state is
        // set on every bind because rows are recycled.
        v.setActivated(selectMode && selected != null && selected.contains(c));
        return v;
    }

    @Override
    public Object[] getSections() {
        // There are no sections while showIndex is false, even if letters are set.
        String[] sections = new String[showIndex ? letters.length() : 0];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = letters.substring(i, i + 1);
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // This check ignores showIndex, and a section outside the letters maps to position 0.
        if (section < 0 || section >= letters.length()) {
            return 0;
        }
        String letter = letters.substring(section, section + 1);
        // A linear scan returns the first matching contact. With letters "ABC", section 1 finds
        // the first contact whose index letter is B, or 0 if none has it.
        for (int i = 0; i < contacts.size(); i++) {
            if (letter.equals(ContactGroupHelper.indexLetter(contacts.get(i)))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= contacts.size()) {
            return 0;
        }
        // indexOf gives -1 for a letter missing from letters, which max turns into section 0.
        return Math.max(0, letters.indexOf(ContactGroupHelper.indexLetter(contacts.get(position))));
    }
}
