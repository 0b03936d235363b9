/*
 * Diffs the shortcut list for DiffUtil. Every old/new pair counts as the same item, so only the
 * content check decides which rows are rebound. Two headers always match.
 */
package com.galvonex.im.group.app.shortcut

import com.galvonex.widget.ListDiffCallback
import delegate.HeaderDelegate
import item.ListItem

class ShortcutAppDiffCallback(oldList: MutableList<ListItem>, newList: MutableList<ListItem>) :
    ListDiffCallback<ListItem>(oldList, newList) {


    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        return true
    }

    override fun areContentsTheSame(oldItem: ListItem?, newItem: ListItem?): Boolean {
        if (oldItem is HeaderDelegate.Item && newItem is HeaderDelegate.Item) {
            return true
        }
        return super.areContentsTheSame(oldItem, newItem)
    }
}
