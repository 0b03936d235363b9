/*
 * Keeps one ProgressDialog for the whole app in a singleton. Every show overload ends in the
 * four-argument form, which dismisses the previous dialog before building a new one, and dismiss
 * always clears the field.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.app.ProgressDialog;

/** The one progress dialog the app shows at a time. */
public final class ProgressDialogHelper {
    private static final ProgressDialogHelper INSTANCE = new ProgressDialogHelper();
    private ProgressDialog dialog;

    public static ProgressDialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context activity, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public void show(Context activity, String message) {
        // The shorter overloads make the dialog neither cancelable nor closed by an outside touch,
        // so only dismiss removes it.
        show(activity, message, false, false);
    }

    public void show(Context activity) {
        show(activity, null, false, false);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }




    public void show(Context activity, int messageRes) {
        // The string resource is resolved from the passed context before the dialog is shown.
        show(activity, activity.getString(messageRes));
    }
}
