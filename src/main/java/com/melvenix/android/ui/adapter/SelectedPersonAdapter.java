/*
 * Lists the picked people by name from a list held by reference. Unlike the other row adapters
 * here, it builds a new TextView on every call and never reuses convertView.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Contact;

import java.util.List;

/** The picked people in the bottom strip; tapping one takes it out. */
public class SelectedPersonAdapter extends BaseAdapter {
    private final Context context;
    private final List<Contact> persons;

    public SelectedPersonAdapter(Context context, List<Contact> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = new TextView(context);
        // Turns 8 dp of padding into pixels, truncated by the int cast. Density 3.0 gives 24 px
        // and density 1.5 gives 12 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(persons.get(position).name);
        return view;
    }
}
