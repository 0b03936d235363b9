/*
 * Limits dragging to app rows and passes each move to GAppAdapter.moveItem, which swaps the rows
 * and reports the new order. Swiping is off because no swipe directions are given.
 */
package com.galvonex.im.group.app.normal.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import item.ListItem;
import so.GAppEntry;

/** Lets the app rows be dragged up and down. */
public class GAppAdapterTouchCallback extends ItemTouchHelper.Callback {
    private final List<ListItem> items;
    private final GAppAdapter adapter;

    public GAppAdapterTouchCallback(List<ListItem> items, GAppAdapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // This is -1 while the row is being laid out or removed; the range check turns that into
        // no movement.
        int position = viewHolder.getAdapterPosition();
        boolean app = position >= 0 && position < items.size() && items.get(position) instanceof GAppEntry.Entry;
        return makeMovementFlags(app ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // Returns false when the target is the header or the title, so an app can't be dragged
        // above them.
        return adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
