/*
 * A list adapter over its own copy of a list of a_2 entries. Each row inflates
 * item_projection_helper, or reuses convertView, shows the entry's nS() text in tv_item and shows
 * iv_select only for the entry equal to the selected one. setList and setSelectedDevice do not
 * refresh the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The devices found, the selected one marked. */
public class ProjectionDeviceAdapter extends BaseAdapter {
    private final Context context;
    private List<com.hpplay.c.a_2> list = new ArrayList<>();
    private com.hpplay.c.a_2 selected;

    public ProjectionDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<com.hpplay.c.a_2> devices) {
        // Copies the given list, so the caller's later changes do not show; a null list throws
        // here.
        list = new ArrayList<>(devices);
    }

    public void setSelectedDevice(com.hpplay.c.a_2 device) {
        selected = device;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public com.hpplay.c.a_2 getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so both the text and the mark must be set on every call, or a reused
        // row would keep an old mark.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_projection_helper, parent, false);
        ((TextView) view.findViewById(R.id.tv_item)).setText(getItem(position).nS());
        // Matched with equals, so the selected entry need not be the same object as the one in the
        // list.
        view.findViewById(R.id.iv_select).setVisibility(getItem(position).equals(selected) ? View.VISIBLE : View.GONE);
        return view;
    }
}
