/*
 * A list of received messages that also tracks the message with the earliest sendTime and tells an
 * optional listener about single adds and removals. The add method compares each new item with the
 * current top. The remove method rescans the list only when it takes out the top. addSortAll
 * trusts the order of its input. The clear method resets the top without notifying the listener.
 */
package com.galvonex.im.chat.adapter.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.RecMessageItem;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ArrayRecMessageItemList extends ArrayList<RecMessageItem> {
    private static final String TAG = ArrayRecMessageItemList.class.getSimpleName();

    // 此条消息为：时间最小
    private RecMessageItem topMessageItem;
    private OnDataChangedListener onDataChangedListener;

    /**
     * Scans the list once. The strict less-than comparison keeps the earlier index on ties, so
     * send times b, a, a select index 1. An empty list leaves the top as null.
     */
    private void resetTopMessageItem() {
        topMessageItem = null;
        if (isEmpty()) return;
        topMessageItem = get(0);
        if (size() > 1) {
            for (int i = 1; i < size(); i++) {
                RecMessageItem msg = get(i);
                if (msg.sendTime.compareTo(topMessageItem.sendTime) < 0) {
                    topMessageItem = msg;
                }
            }
        }
        Logger.e(TAG, "resetTopMessageItem: " + topMessageItem.content);
    }

    /**
     * Expects sortedList with the oldest message first. Its first element replaces the top
     * outright, without being compared with items already in the list. An empty input keeps the
     * current top.
     */
    public boolean addSortAll(@NonNull List<? extends RecMessageItem> sortedList) {
        if (!sortedList.isEmpty()) {
            topMessageItem = sortedList.get(0);
        }
        return addAll(sortedList);
    }

    @Override
    public void clear() {
        super.clear();
        topMessageItem = null;
    }

    @Override
    public boolean remove(@Nullable Object o) {
        boolean removed = super.remove(o);
        // The top item is recomputed when it was removed; the listener hears of every removal.
        if (removed && o != null) {
            if (o.equals(topMessageItem)) {
                resetTopMessageItem();
            }
            if (onDataChangedListener != null) {
                onDataChangedListener.onItemRemoved((RecMessageItem) o);
            }
        }
        return removed;
    }

    @Override
    public boolean add(RecMessageItem e) {
        // A new item whose send time equals the top's does not replace it.
        if (topMessageItem == null || e.sendTime.compareTo(topMessageItem.sendTime) < 0) {
            topMessageItem = e;
            Logger.e(TAG, "add: " + topMessageItem.content);
        }
        boolean added = super.add(e);
        // The listener is called only after the item is stored.
        if (onDataChangedListener != null) {
            onDataChangedListener.onItemAdded(e);
        }
        return added;
    }

    public RecMessageItem getTopMessageItem() {
        return topMessageItem;
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    public interface OnDataChangedListener {
        void onItemRemoved(RecMessageItem item);

        void onItemAdded(RecMessageItem item);
    }
}
