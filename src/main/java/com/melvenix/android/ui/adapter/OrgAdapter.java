/*
 * Shows one padded TextView per OrgInfo row from a list held by reference, so rows added to or
 * removed from that list show once the adapter is notified. Each row's text is its name. While
 * drag mode is on, rows that are not persons get a leading mark. The public refreshing flag is
 * cleared whenever an org detail arrives through setOrgDetail.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.openserver.OrgDetail;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.presenter.OrgPresenter;

import java.util.List;

/**
 * The rows of a department: its people (person rows) and its sub-departments. In drag mode the
 * department rows are marked as movable.
 */
public class OrgAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrgInfo> rows;
    private boolean dragMode;
    public boolean refreshing;

    public OrgAdapter(Context context, List<OrgInfo> rows) {
        this.context = context;
        this.rows = rows;
    }

    public void setPersonSelectMode(boolean personSelectMode) {
    }

    public void setPresenter(OrgPresenter presenter) {
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
    }

    public void setMemberCount(int count) {
    }

    public void setMemberPersons(List<OrgInfo> memberPersons) {
    }

    public void setChildOrgs(List<OrgInfo> childOrgs) {
    }

    public void setOrgDetail(OrgDetail detail) {
        refreshing = false;
    }

    public void setTopContainerVisibility(int visibility) {
    }

    public void setHeaderAnimEnabled(boolean enabled) {
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Turns 12 dp of padding into pixels with the screen density, truncated by the int cast.
        // Density 2.0 gives 24 px and density 1.5 gives 18 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        OrgInfo row = rows.get(position);
        // Person rows keep their plain name in every mode. A department named Sales reads "≡
        // Sales" only while drag mode is on.
        view.setText(row.isPerson() || !dragMode ? row.name : "≡ " + row.name);
        return view;
    }
}
