/*
 * Shows each external friend as a CheckedTextView built in code, reading name · company and
 * checked when the friend is in the selected list. The adapter never changes that list itself. A
 * tap only reports the friend and its bound position to the listener, and a row's check changes
 * only when the row is bound again.
 */
package com.galvonex.contact.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.ExtFriend;

import java.util.List;

/** The suggested external friends, the picked ones checked; a tap goes to the listener. */
public class OneKeyAddExtFriendsAdapter extends RecyclerView.Adapter<OneKeyAddExtFriendsAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(ExtFriend friend, int position);
    }

    private final List<ExtFriend> friends;
    private final Context context;
    private List<ExtFriend> selected;
    private OnItemClickListener listener;

    public OneKeyAddExtFriendsAdapter(List<ExtFriend> friends, Context context) {
        this.friends = friends;
        this.context = context;
    }

    public void setSelectedList(List<ExtFriend> selected) {
        this.selected = selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView view = new CheckedTextView(context);
        view.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
        // 12 dp converted to pixels and truncated: at density 1.5 the padding is 18 px, and at 2.0
        // it is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ExtFriend friend = friends.get(position);
        final int pos = position;
        holder.view.setText(friend.name + " · " + friend.companyName);
        // With no selected list set, no row is checked.
        boolean checked = selected != null && selected.contains(friend);
        holder.view.setChecked(checked);
        // The mark image is set on every bind from the checked state, since a recycled row keeps
        // the previous row's image.
        holder.view.setCheckMarkDrawable(checked ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        // The listener is replaced on each bind so that a recycled row reports its current friend.
        holder.view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(friend, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView view;

        Holder(CheckedTextView view) {
            super(view);
            this.view = view;
        }
    }
}
