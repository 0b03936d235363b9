/*
 * Shows a task's executors by name, one TextView cell each, reusing recycled cells. The list is
 * held by reference, so changes show once the adapter is notified.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.TaskItem;

import java.util.List;

/** A task's executors in a grid: one cell with the name each, as wide as its column. */
public class TaskGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<TaskItem.TaskExecutor> executors;

    public TaskGridAdapter(Context context, List<TaskItem.TaskExecutor> executors) {
        this.context = context;
        this.executors = executors;
    }

    @Override
    public int getCount() {
        return executors.size();
    }

    @Override
    public TaskItem.TaskExecutor getItem(int position) {
        // Returns the typed executor, so callers need no cast.
        return executors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Sets the layout params on every bind, reused cells included, as AbsListView params. The
        // cell fills the column's width and its height fits the text.
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        cell.setText(executors.get(position).name);
        return cell;
    }
}
