package com.melvenix.android.util;

import android.app.Activity;
import android.app.ProgressDialog;

/** The one progress dialog the app shows at a time. */
public final class ProgressDialogHelper {
    private static final ProgressDialogHelper INSTANCE = new ProgressDialogHelper();
    private ProgressDialog dialog;

    public static ProgressDialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public void show(Activity activity, String message) {
        show(activity, message, false, false);
    }

    public void show(Activity activity, int messageRes) {
        show(activity, activity.getString(messageRes));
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
}
