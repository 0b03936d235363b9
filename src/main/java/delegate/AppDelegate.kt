/*
 * Draws the AppDelegate.Item rows of a ListItem adapter: isForViewType picks them out, and convert
 * shows the app's name. A tap on the row passes that same item to the callback.
 */
package delegate

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.room.chatapp.ChatAppBean
import com.wens.galvonex.client.R
import item.AppItem
import item.ListItem

/** A chat app's row; a tap hands the row to the callback. */
class AppDelegate(private val context: Context, private val callback: (AppItem) -> Unit) : ItemViewDelegate<ListItem> {

    class Item(private val app: ChatAppBean) : AppItem {
        override fun getApp(): ChatAppBean = app

        /**
         * Two items are equal when both the group app id and the name match; hashCode uses only
         * the id, which equal items share, and a null id hashes to 0.
         */
        override fun equals(other: Any?) = other is Item && other.app.groupAppFID == app.groupAppFID && other.app.appName == app.appName

        override fun hashCode() = app.groupAppFID?.hashCode() ?: 0
    }

    override fun getItemViewLayoutId() = R.layout.im_gapp_item_entry

    override fun isForViewType(item: ListItem?, position: Int) = item is Item

    override fun convert(holder: ViewHolder, t: ListItem?, position: Int) {
        val item = t as Item
        holder.setText(R.id.im_gapp_item_entry_name, item.getApp().appName)
        holder.itemView.setOnClickListener { callback(item) }
    }
}
