package com.galvonex.ui.todonotice.category;

import androidx.recyclerview.widget.RecyclerView;

/** Starts dragging a tag. */
public interface DragStarter {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
