/*
 * A base bottom sheet that builds its content in code from getActionItems: a vertical LinearLayout
 * with one padded TextView per item. A tap on a row dismisses the sheet and then calls onItemClick
 * with the row's index and item. The state given to setBottomSheetBehaviorState is applied while
 * the dialog is built, so it has to be set before the dialog is created. setItemData only stores a
 * title and a list for subclasses to read.
 */
package com.galvonex.ui.action;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import actionsheet.ActionItem;

/**
 * A bottom sheet that lists action items; a tap on one dismisses the sheet and hands the item to
 * onItemClick. Subclasses say which items it lists.
 */
public abstract class AbsMW1ActionBottomDialog extends BottomSheetDialogFragment {
    /**
     * Starts collapsed; read only in onCreateDialog, so a later change does not move a sheet
     * already built.
     */
    private int behaviorState = BottomSheetBehavior.STATE_COLLAPSED;
    private Object itemTitle;
    private List<ActionItem> itemData;

    protected abstract void onItemClick(int position, ActionItem t);

    protected abstract List<ActionItem> getActionItems();

    public void setBottomSheetBehaviorState(int state) {
        behaviorState = state;
    }

    public void setItemData(Object title, List<ActionItem> data) {
        itemTitle = title;
        itemData = data;
    }

    public List<ActionItem> getItemData() {
        return itemData;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Called once each time the dialog is built; it must not return null, since its size is
        // read at once.
        final List<ActionItem> items = getActionItems();
        for (int i = 0; i < items.size(); i++) {
            // The index and item are copied into finals so each row's click handler keeps its own
            // values.
            final int position = i;
            final ActionItem item = items.get(i);
            TextView row = new TextView(requireContext());
            row.setText(item.getText());
            // Padding is in raw pixels, so rows look smaller on denser screens.
            row.setPadding(48, 36, 48, 36);
            row.setOnClickListener(v -> {
                // The sheet is dismissed before the callback runs, so the callback may open
                // another dialog without this one still in front.
                dismiss();
                onItemClick(position, item);
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        dialog.getBehavior().setState(behaviorState);
        return dialog;
    }
}
