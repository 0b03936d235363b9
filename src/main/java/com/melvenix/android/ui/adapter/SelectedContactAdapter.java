/*
 * Lists the picked contacts by name in TextViews. It reads a list held by reference, so picks
 * added or removed elsewhere show once the adapter is notified.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.SortableContact;

import java.util.List;

/** The picked contacts, by name, in a row (a tap takes one out). */
public class SelectedContactAdapter extends BaseAdapter {
    private final Context context;
    private final List<SortableContact> selected;

    public SelectedContactAdapter(Context context, List<SortableContact> selected) {
        this.context = context;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return selected.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position outside the list instead of throwing, for example position
        // 3 of a 3-item list.
        return position >= 0 && position < selected.size() ? selected.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // This padding is in raw pixels and is not scaled by screen density.
        v.setPadding(16, 8, 16, 8);
        v.setText(selected.get(position).name);
        return v;
    }
}
