/*
 * Lists search hits from its own copy of the given list, inflating search_result_item rows or
 * reusing recycled ones. Each bind hides the row's check and info views, shows the hit's message
 * content as the title, and sets a click listener that reports that hit. setItems replaces the
 * copy and clearAllData empties it, and each redraws the list.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.SearchItem;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The hits of a search inside a chat: one message a row; a tap hands the hit to the listener. */
public class SearchResultAdapter extends BaseAdapter {
    public interface ResultClickListener {
        void onResultClick(SearchItem item);
    }

    private final Activity activity;
    private final ResultClickListener listener;
    private final List<SearchItem> items = new ArrayList<>();

    public SearchResultAdapter(Activity activity, ResultClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(List<SearchItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every view it shows is reset below, so nothing
        // from its previous hit carries over.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.search_result_item, parent, false);
        final SearchItem item = items.get(position);
        row.findViewById(R.id.search_item_check).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.search_item_title)).setText(item.message != null ? item.message.content : null);
        row.findViewById(R.id.search_item_info).setVisibility(View.GONE);
        // The listener is replaced on each bind, so a recycled row reports the hit now at its
        // position.
        row.setOnClickListener(v -> listener.onResultClick(item));
        return row;
    }
}
