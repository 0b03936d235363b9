/*
 * Compares two lists of console lines for DiffUtil so an adapter can update only the rows that
 * changed; positions index straight into the two lists as they were handed in.
 */
package com.galvonex.portal.console;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import portalconsole.ConsoleData;

/** The difference between two console logs: the same line object, with the same text. */
public class ConsoleDiffCallback extends DiffUtil.Callback {
    private final List<ConsoleData> oldList;
    private final List<ConsoleData> newList;

    public ConsoleDiffCallback(List<ConsoleData> oldList, List<ConsoleData> newList) {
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
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity, not equals: a line counts as the same item only when both lists hold the very
        // same object, so a rebuilt copy reads as a removal plus an insertion.
        return oldList.get(oldItemPosition) == newList.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two null contents as equal.
        return TextUtils.equals(oldList.get(oldItemPosition).content, newList.get(newItemPosition).content);
    }
}
