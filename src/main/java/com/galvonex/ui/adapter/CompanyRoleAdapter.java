/*
 * A list adapter over a role list held by reference, not copied. Each row is a new TextView with
 * 12 dp padding showing the role's getRolename, so changes to the caller's list show after
 * notifyDataSetChanged.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.domain.CompanyRole;

import java.util.List;

/** The company's roles, one row each. */
public class CompanyRoleAdapter extends BaseAdapter {
    private final Context context;
    private final List<CompanyRole> roles;

    public CompanyRoleAdapter(Context context, List<CompanyRole> roles) {
        this.context = context;
        this.roles = roles;
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public CompanyRole getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call builds a new row.
        TextView row = new TextView(context);
        // 12 dp in pixels, for example 36 px at density 3.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(getItem(position).getRolename());
        return row;
    }
}
