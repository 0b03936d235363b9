/*
 * Claims only the HeaderDelegate.Item rows of a ListItem adapter and draws each with one fixed
 * layout.
 */
package delegate;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.wens.galvonex.client.R;

import item.ListItem;

/** The shortcut apps' top row. */
public class HeaderDelegate implements ItemViewDelegate<ListItem> {
    public static class Item implements ListItem {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.im_shortcut_item_header;
    }

    @Override
    public boolean isForViewType(ListItem item, int position) {
        return item instanceof Item;
    }

    /**
     * The header carries no data, so there is nothing to bind.
     */
    @Override
    public void convert(ViewHolder holder, ListItem item, int position) {
    }
}
