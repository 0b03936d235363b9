/*
 * Lets the uploader chips of an AuthorFilterAdapter be dragged in all four directions, with
 * swiping off, and passes each move to moveAuthor.
 */
package com.galvonex.ui.search.file;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Lets the uploader chips be dragged to another place (no swiping). */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 0 as the swipe flags turns swiping off, which is why onSwiped does nothing.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        ((AuthorFilterAdapter) recyclerView.getAdapter()).moveAuthor(from.getAdapterPosition(), to.getAdapterPosition());
        // True tells ItemTouchHelper the move took place, so the drag goes on from the chip's new
        // place.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
