/*
 * Shows each stored keyword in a TextView cell that carries its keyword as a tag under
 * search_history_item and shares one click listener. The listener is given the tapped view, so it
 * reads the keyword from that tag. setData replaces the keywords and refreshes the list.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The keywords searched before, one a cell; a tap hands the cell (tag: its keyword) to the listener. */
public class SearchHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener listener;
    /**
     * Own copy, filled only by setData.
     */
    private final List<String> keywords = new ArrayList<>();

    public SearchHistoryAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<String> list) {
        keywords.clear();
        // The list must not be null.
        keywords.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView is assumed to be a TextView, since this method makes no other kind
        // of view.
        TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
        cell.setText(keywords.get(position));
        // Reset on every bind because cells are reused; a stale tag would hand the listener the
        // wrong keyword.
        cell.setTag(R.id.search_history_item, keywords.get(position));
        cell.setOnClickListener(listener);
        return cell;
    }
}
