/*
 * Binds a list of CaseItem to the framework's one-line row layout, showing each item's title in
 * text1.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.CaseItem;

import java.util.List;

/** The use cases, a row each by title. */
public class CaseAdapter extends BaseAdapter {
    private final Context context;
    private final List<CaseItem> cases;

    public CaseAdapter(Context context, List<CaseItem> cases) {
        this.context = context;
        this.cases = cases;
    }

    @Override
    public int getCount() {
        return cases.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null here instead of throwing, while getView indexes the
        // list directly.
        return position >= 0 && position < cases.size() ? cases.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new row is inflated with the parent for layout params
        // but is not attached to it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(cases.get(position).title);
        return view;
    }
}
