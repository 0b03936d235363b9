/*
 * A wrap-sized pop-up holding a vertical list of text rows, rebuilt from an ordered map on each
 * setMenuItems call. It keeps a PopupMenuItem for each row, so clicks, getMenuItems and
 * getItemView all use the same index. Offsets set once are reused each time the pop-up is shown
 * under its anchor.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.impl.PopupMenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The title bar's pop-up menu: a list of items under the bar's menu button. */
public class TitlePopupWindow extends PopupWindow {
    private final LinearLayout list;
    private final List<PopupMenuItem> items = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    public interface OnItemClickListener {
        void onItemClick(PopupMenuItem menuItem, int index);
    }

    public TitlePopupWindow(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable, so a touch outside the window closes it.
        setOutsideTouchable(true);
    }

    /** The items in the map's order: text resource to icon resource (or null). */
    public void setMenuItems(Context context, LinkedHashMap<Integer, Integer> menus, final OnItemClickListener listener) {
        // Old rows and items are dropped first, so repeated calls replace the menu instead of
        // adding to it.
        list.removeAllViews();
        items.clear();
        for (Map.Entry<Integer, Integer> e : menus.entrySet()) {
            final PopupMenuItem item = new PopupMenuItem(e.getKey(), e.getValue());
            // The index is read before the add, so it equals the row's position: 0 for the first
            // entry, 1 for the second.
            final int index = items.size();
            items.add(item);
            TextView view = new TextView(context);
            view.setText(item.textResId);
            // This is 12 dp in pixels, for example 36 at density 3.0.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(v -> listener.onItemClick(item, index));
            list.addView(view);
        }
    }

    public List<PopupMenuItem> getMenuItems() {
        return items;
    }

    public void setBackgroundResource(int resId) {
        list.setBackgroundResource(resId);
    }

    public void setOffsets(int top, int right, int unused) {
        offsetY = top;
        // The right offset is negated because a positive x in showAsDropDown moves the window
        // right; a right of 10 shifts it 10 pixels left.
        offsetX = -right;
    }

    public void showAtAnchor(View anchor) {
        showAsDropDown(anchor, offsetX, offsetY);
    }

    public View getItemView(int index) {
        return list.getChildAt(index);
    }
}
