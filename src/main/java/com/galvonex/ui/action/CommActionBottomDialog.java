/*
 * A bottom sheet whose title, items, click listener and sheet state are filled through chained
 * setters before it is shown. onCreateView lays out an optional title and one TextView row per
 * item in a vertical LinearLayout, all with 16 dp padding. A tap on a row dismisses the sheet and
 * then reports the position and item to the listener, if one is set. A non-zero sheet state is
 * applied in onStart, once the dialog exists.
 */
package com.galvonex.ui.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import actionsheet.ActionItem;

/** A bottom sheet with a title and a list of actions; a tap on one tells the listener and closes it. */
public class CommActionBottomDialog extends BottomSheetDialogFragment {
    public interface OnItemClickListener {
        void onItemClick(int position, ActionItem item);
    }

    private String title;
    /**
     * Starts empty, so a sheet shown without setItems has only its title; setItems(null) would
     * fail when the view is built.
     */
    private List<ActionItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * 0 means leave the sheet's state as it is; onStart skips it.
     */
    private int behaviorState;

    /**
     * The setters fill plain fields, not fragment arguments, so a fragment recreated by the system
     * starts again with the defaults.
     */
    public static CommActionBottomDialog newInstance() {
        return new CommActionBottomDialog();
    }

    public CommActionBottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommActionBottomDialog setItems(List<ActionItem> items) {
        this.items = items;
        return this;
    }

    public CommActionBottomDialog setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CommActionBottomDialog setBottomSheetBehaviorState(int state) {
        behaviorState = state;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The instanceof check also skips a null dialog; onStart runs after the dialog has been
        // created, so its behavior can be reached here.
        if (behaviorState != 0 && getDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
            ((com.google.android.material.bottomsheet.BottomSheetDialog) getDialog()).getBehavior().setState(behaviorState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, for example 32 px at density 2.0; the cast drops any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        // A null title adds no title row, so the first item row is at the top.
        if (title != null) {
            TextView titleView = new TextView(requireContext());
            titleView.setText(title);
            titleView.setPadding(pad, pad, pad, pad);
            root.addView(titleView);
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final ActionItem item = items.get(i);
            TextView row = new TextView(requireContext());
            row.setText(item.text);
            // A textColorRes of 0 keeps the TextView's default color.
            if (item.textColorRes != 0) {
                row.setTextColor(getResources().getColor(item.textColorRes));
            }
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                // Dismissed first, then reported; a tap with no listener still closes the sheet.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            });
            root.addView(row);
        }
        return root;
    }
}
