package com.galvonex.ui.todonotice.category;

/** Told when a tag is tapped or dragged to another place. */
public interface TagActionListener {
    void onItemMoved(int location, int toLocation);

    void onItemClick(int position);
}
