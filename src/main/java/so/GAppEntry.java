/*
 * A recycler-view delegate for the group-app manager's list. It claims list items that are Entry
 * objects, inflates the entry row layout and writes the app's name into the row. Entry wraps one
 * ChatAppBean and uses its groupAppFID as the item id.
 */
package so;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.room.chatapp.ChatAppBean;
import com.wens.galvonex.client.R;

import item.ListItem;

/** A group app's row in the manager (dragged to reorder). */
public class GAppEntry implements ItemViewDelegate<ListItem> {
    public static class Entry implements ListItem {
        public final ChatAppBean app;

        public Entry(ChatAppBean app) {
            this.app = app;
        }

        public ChatAppBean getApp() {
            return app;
        }

        public String itemId() {
            return app.groupAppFID;
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.im_gapp_item_entry;
    }

    @Override
    public boolean isForViewType(ListItem item, int position) {
        return item instanceof Entry;
    }

    @Override
    public void convert(ViewHolder holder, ListItem item, int position) {
        holder.setText(R.id.im_gapp_item_entry_name, ((Entry) item).app.appName);
    }
}
