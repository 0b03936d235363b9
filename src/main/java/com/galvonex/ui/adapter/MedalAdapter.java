/*
 * A RecyclerView adapter that copies the medals it is given into its own list and shows each one's
 * name in a plain TextView. setData replaces the whole list and redraws every row.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.medal.MedalInfo;

import java.util.ArrayList;
import java.util.List;

/** A person's medals in a row, by name. */
public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.Holder> {
    private final Context context;
    /**
     * Own list, so later changes to the caller's list do not show until setData is called again.
     */
    private final List<MedalInfo> data = new ArrayList<>();

    public MedalAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MedalInfo> list) {
        data.clear();
        // A null list just clears the rows.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Padding is in raw pixels, not dp.
        view.setPadding(16, 8, 16, 8);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position).name);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder adds nothing; its item view is the TextView made in onCreateViewHolder.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
