/*
 * Shows a list of OrgInfo as breadcrumb labels. Every label but the last gets a " >" suffix and a
 * click handler that reports the department and its position to the Listener. setItemsEnabled and
 * setListener are read at click time, so they also affect rows already on screen.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/** The breadcrumbs of the org tree: the path from the root to the open department. */
public class DepartmentAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrgInfo> orgs;
    private boolean itemsEnabled = true;
    private Listener listener;

    public interface Listener {
        void onDepartmentClick(OrgInfo org, int position);
    }

    public DepartmentAdapter(Context context, List<OrgInfo> orgs) {
        this.context = context;
        this.orgs = orgs;
    }

    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return orgs.size();
    }

    @Override
    public Object getItem(int position) {
        return orgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is made on each call and convertView is not reused, so no listener from
        // another row can carry over.
        TextView view = new TextView(context);
        // Converts 8 dp to pixels, for example 16 px at density 2.0. It is applied left, top and
        // bottom, with no right padding.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, 0, pad);
        final OrgInfo org = orgs.get(position);
        boolean last = position == orgs.size() - 1;
        view.setText(last ? org.name : org.name + " >");
        // The last crumb is the open department itself.
        if (!last) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while items are disabled or no listener is set.
                    if (itemsEnabled && listener != null) {
                        listener.onDepartmentClick(org, position);
                    }
                }
            });
        }
        return view;
    }
}
