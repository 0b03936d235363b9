/*
 * Lays out every adapter row in one horizontal LinearLayout inside a sideways scroll view, with no
 * view recycling. fill rebuilds all rows whenever the adapter reports a change, a new adapter is
 * set, or a click listener is set. A tap on a row goes to the item listener with the row's
 * position and item id.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A list laid out in a row that scrolls sideways; its rows come from a ListAdapter. */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Only onChanged is handled; onInvalidated leaves the rows as they are.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /**
     * Unregisters the old adapter so its changes stop refilling this view. A null adapter throws
     * when its observer is registered.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        // Rows built before the listener existed have no click handler, so all rows are rebuilt.
        if (adapter != null) {
            fill();
        }
    }

    /** Scrolls so that the row at the position shows; past the end, to the last row. */
    public void setSelection(int position) {
        int count = row.getChildCount();
        if (count > 0) {
            // Scrolls to the row's left edge; for example, with 4 rows, position 9 scrolls to row
            // 3.
            smoothScrollTo(row.getChildAt(Math.min(position, count - 1)).getLeft(), 0);
        }
    }

    public void scrollTo(int x) {
        smoothScrollTo(x, 0);
    }

    private void fill() {
        // convertView is always null, so each row is built anew from the adapter.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, row);
            // Rows that the adapter already gave a click listener keep it and do not report to the
            // item listener.
            if (itemClickListener != null && !child.hasOnClickListeners()) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The AdapterView argument is null, because this view is not an
                        // AdapterView; position is captured separately for each row.
                        itemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                });
            }
            row.addView(child);
        }
    }
}
