/*
 * Draws the row that shows how many group apps are added. Its Item carries a count that is fixed
 * when the rows are built.
 */
package com.galvonex.im.group.app.normal.adapter;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.wens.galvonex.client.R;

import item.ListItem;

/** The title above the added group apps, with their count. */
public class GAppAddedTitleDelegate implements ItemViewDelegate<ListItem> {
    public static class Item implements ListItem {
        public final int count;

        public Item(int count) {
            this.count = count;
        }

        /**
         * Any non-null title counts as the same row, whatever its count.
         */
        public boolean isSameAs(Item other) {
            return other != null;
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.im_gapp_item_added_title;
    }

    @Override
    public boolean isForViewType(ListItem item, int position) {
        return item instanceof Item;
    }

    @Override
    public void convert(ViewHolder holder, ListItem item, int position) {
        // The count fills the string's placeholder, so 4 apps give the title with 4.
        holder.setText(R.id.im_gapp_item_added_title_text,
                holder.itemView.getContext().getString(R.string.im_gapp_added_title, ((Item) item).count));
    }
}
