/*
 * Feeds a grid with one plain TextView per leader, showing the item's personName and reusing a
 * recycled TextView when one is given. The list is held by reference and can be replaced through
 * setData. A null list counts as zero cells.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.LeaderItem;

import java.util.List;

/** A grid of leaders by name; it shows the list it holds (setData swaps it). */
public class LeaderGridAdapter extends BaseAdapter {
    private List<LeaderItem> data;
    private final Context context;

    public LeaderGridAdapter(List<LeaderItem> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Only swaps the reference and sends no notification. The grid shows the new list once the
     * adapter is notified or laid out again.
     */
    public void setData(List<LeaderItem> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public LeaderItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItem(position).personName);
        return view;
    }
}
