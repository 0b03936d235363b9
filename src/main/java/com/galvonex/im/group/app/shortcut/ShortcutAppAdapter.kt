/*
 * Renders a mixed list of one header row and app rows through two item delegates; the click
 * callback goes to AppDelegate, which hands the tapped AppItem back to the owner.
 */
package com.galvonex.im.group.app.shortcut

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import delegate.AppDelegate
import delegate.HeaderDelegate
import item.AppItem
import item.ListItem

class ShortcutAppAdapter(
    context: Context, items: MutableList<ListItem>,
    callback: (AppItem) -> Unit
) : MultiItemTypeAdapter<ListItem>(context, items) {

    init {
        addItemViewDelegate(HeaderDelegate())
        addItemViewDelegate(AppDelegate(context, callback))
    }
}
