package com.galvonex.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/** The app's plain dialogs. */
public final class CommonDialog {
    private CommonDialog() {
    }

    /** The message with an OK button. */
    public static AlertDialog showMessage(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
