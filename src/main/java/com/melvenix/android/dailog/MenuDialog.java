/*
 * Builds an alert dialog of labels from string resource ids and reports the picked entry's id,
 * which callers use as an action id; the last built dialog is kept so it can be shown again or
 * closed.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/** A menu of actions; each item is a string resource, whose id is the action id. */
public class MenuDialog {
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int actionId);
    }

    private final Activity activity;
    private AlertDialog dialog;

    public MenuDialog(Activity activity) {
        this.activity = activity;
    }

    public void showItems(final List<Integer> items, final OnMenuItemClickListener listener) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // Each id serves as both the label's resource and the value passed back, so an entry
            // built from id X shows that string and reports X.
            labels[i] = activity.getString(items.get(i));
        }
        dialog = new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // which is the label's position, and it matches the list's position because the
                // labels were built in the list's order.
                listener.onMenuItemClick(items.get(which));
            }
        }).create();
        dialog.show();
    }

    public void show() {
        // Before the first showItems there is no dialog, so nothing happens.
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
