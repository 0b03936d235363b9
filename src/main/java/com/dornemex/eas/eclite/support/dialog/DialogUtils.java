package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvenix.android.dailog.ConfirmDialog;

/** Dialogs with one or two buttons. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** A dialog with a left and a right button; each closes it and calls its listener, if any. */
    public static AlertDialog showDialog(Activity activity, String title, String message,
                                         String leftText, ConfirmDialog.ConfirmListener leftListener,
                                         String rightText, ConfirmDialog.ConfirmListener rightListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(leftText, listener(leftListener))
                .setPositiveButton(rightText, listener(rightListener))
                .create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener listener(ConfirmDialog.ConfirmListener confirm) {
        return (dialog, which) -> {
            if (confirm != null) {
                confirm.onConfirm(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
