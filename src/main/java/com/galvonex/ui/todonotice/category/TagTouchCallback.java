/*
 * Lets the tags of a UserTagAdapter be dragged in all four directions with no swiping. Each move
 * goes to the adapter's onItemMove, which reorders the list and tells the listener.
 */
package com.galvonex.ui.todonotice.category;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Drags the reorder panel's tags in any direction; no swipes. */
public class TagTouchCallback extends ItemTouchHelper.Callback {
    private final UserTagAdapter adapter;

    public TagTouchCallback(UserTagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        // True keeps ItemTouchHelper dragging the view from its new place.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off here because UserTagAdapter starts drags itself through
        // DragStarter on a long press.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
