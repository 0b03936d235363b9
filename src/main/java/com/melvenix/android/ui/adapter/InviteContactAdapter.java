/*
 * Keeps the full contact list and a filtered shown list that is rebuilt from it on every
 * notifyDataSetChanged. Changes to the backing list therefore appear after a notify, and a keyword
 * set by filter stays in force. Each row shows the name, then the phone number or an invited
 * label, and a checkbox that mirrors isChecked and is disabled for invited contacts.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvenix.android.domain.SortableContact;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The phone contacts to invite (those matching the search), with their pick or invited state. */
public class InviteContactAdapter extends BaseAdapter {
    private final Context context;
    private final List<SortableContact> all;
    private final List<SortableContact> shown = new ArrayList<>();
    private String keyword = "";

    public InviteContactAdapter(Context context, List<SortableContact> all) {
        this.context = context;
        this.all = all;
        // The shown list is filled once here, with an empty keyword, so it starts with every
        // contact.
        refill();
    }

    /** Shows only the contacts whose name or number holds the keyword. */
    public void filter(String keyword) {
        // Null becomes empty, which shows everyone; after trimming, a keyword of only spaces also
        // shows everyone.
        this.keyword = keyword == null ? "" : keyword.trim();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        refill();
        super.notifyDataSetChanged();
    }

    private void refill() {
        shown.clear();
        for (SortableContact c : all) {
            // Matching is a case-sensitive substring test. The keyword "138" keeps a contact whose
            // phone contains 138 even when the name does not; a contact with no phone can match
            // only by name.
            if (keyword.isEmpty() || c.name.contains(keyword) || (c.phone != null && c.phone.contains(keyword))) {
                shown.add(c);
            }
        }
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null.
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_invite_contact, parent, false);
        SortableContact c = shown.get(position);
        ((TextView) v.findViewById(R.id.tv_name)).setText(c.name);
        ((TextView) v.findViewById(R.id.tv_phone)).setText(c.isInvited ? context.getString(R.string.invite_colleague_invited) : c.phone);
        CheckBox check = v.findViewById(R.id.cb_check);
        check.setChecked(c.isChecked());
        // The box only shows the state, and it is disabled for invited contacts.
        check.setEnabled(!c.isInvited);
        return v;
    }
}
