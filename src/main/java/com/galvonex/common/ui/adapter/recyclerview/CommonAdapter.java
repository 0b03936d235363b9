/*
 * Wraps MultiItemTypeAdapter with a single delegate that accepts every item and hands the drawing
 * to the subclass's convert.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/** A list adapter whose rows all have one layout, drawn by convert. */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because it accepts every item, this delegate always wins as type 0, and any
                // delegate added later is never chosen.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // A qualified call to the adapter's own abstract convert, not to this delegate's
                // method.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
