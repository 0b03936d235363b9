/*
 * A single-choice list adapter over status strings, with a row checked when its text equals the
 * selected status. setSelectedStatus does not refresh the list, so the caller must call
 * notifyDataSetChanged to move the check.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/** The work statuses, the selected one checked. */
public class WorkStatusAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> statuses;
    /**
     * Null means no row is checked, since equals(null) is false.
     */
    private String selectedStatus;

    public WorkStatusAdapter(Context context, List<String> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    public void setSelectedStatus(String selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public String getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform layout simple_list_item_single_choice has a CheckedTextView as its root,
        // which the cast relies on.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        String status = statuses.get(position);
        view.setText(status);
        // Set on every bind because rows are reused, so a reused row drops an old check.
        view.setChecked(status.equals(selectedStatus));
        return view;
    }
}
