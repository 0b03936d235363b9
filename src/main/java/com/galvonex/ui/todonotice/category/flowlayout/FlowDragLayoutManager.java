/*
 * Places every item in rows from left to right inside the padding, starting a new row below when
 * the next item would cross the right edge; each row is as tall as its tallest item.
 */
package com.galvonex.ui.todonotice.category.flowlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Lays the items out left to right, wrapping to a new row when one is full. */
public class FlowDragLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto measure lets the RecyclerView size itself, as with wrap_content, from this layout.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and the whole list is laid out again from the top on each pass.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // A wrap only happens when the row already holds an item, so an item wider than the
            // row sits alone on its own row. Example: width 300 with no padding and items 120,
            // 120, 100 wide: the third would end at 340, so it goes to x 0 one row lower.
            if (left + w > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            left += w;
            // The next row starts below the tallest item of this one.
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
