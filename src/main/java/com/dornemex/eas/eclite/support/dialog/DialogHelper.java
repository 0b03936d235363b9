package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/** Plain dialogs. */
public final class DialogHelper {
    private DialogHelper() {
    }

    /** An alert with the message and an OK button. */
    public static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
