/*
 * Adapts two lists to DiffUtil by position, turning each index-based callback into a call on the
 * two items themselves. Subclasses override the item-level methods. By default both identity and
 * content use equals, and no change payload is given. The index-based overrides are final, so only
 * the item-level comparisons can be changed.
 */
package com.galvonex.widget;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

/** Compares an old and a new list, item by item (equal items are the same, with the same content). */
public class ListDiffCallback<T> extends DiffUtil.Callback {
    private final List<T> oldList;
    private final List<T> newList;

    public ListDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return getChangePayload(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    public boolean areItemsTheSame(T oldItem, T newItem) {
        // Objects.equals treats two nulls as equal. With this default, an edited item is never
        // "the same" as its old version, so DiffUtil reports it as a removal plus an insertion
        // rather than a change; overriding with an id comparison gives change updates.
        return Objects.equals(oldItem, newItem);
    }

    public boolean areContentsTheSame(T oldItem, T newItem) {
        return Objects.equals(oldItem, newItem);
    }

    public Object getChangePayload(T oldItem, T newItem) {
        // A null payload makes DiffUtil rebind the whole changed item.
        return null;
    }
}
