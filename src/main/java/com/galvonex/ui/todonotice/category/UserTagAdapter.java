package com.galvonex.ui.todonotice.category;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** The reorder panel's tags: a long press drags a tag to another place; a tap picks it. */
public class UserTagAdapter extends TagStripAdapter {
    private final DragStarter dragStarter;

    public UserTagAdapter(Context context, DragStarter dragStarter) {
        this.dragStarter = dragStarter;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnLongClickListener(v -> {
            dragStarter.startDrag(holder);
            return true;
        });
    }

    /** Moves the tag from one place to another. */
    public void onItemMove(int from, int to) {
        tags.add(to, tags.remove(from));
        notifyItemMoved(from, to);
        if (actionListener != null) {
            actionListener.onItemMoved(from, to);
        }
    }
}
