package com.galvonex.ui.todonotice.category;

/** Told when the to-do category tags changed. */
public interface TagCallback {
    void onTagsChanged();
}
