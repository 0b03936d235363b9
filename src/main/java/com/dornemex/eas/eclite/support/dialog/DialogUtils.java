package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvenix.android.dailog.ConfirmDialog;

/** Builds and shows the app's dialogs. */
public class DialogUtils {

    /** A tip with one button; the button (not a cancel) calls the listener. */
    public static AlertDialog showTipDialog(Activity activity, String title, String message, String button,
                                            ConfirmDialog.ConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, listener == null ? null : (d, w) -> listener.onConfirm(null))
                .create();
        dialog.show();
        return dialog;
    }

    /** A question with two buttons, each with its own listener (either may be null). */
    public static AlertDialog showDialog(Activity activity, String title, String message,
                                         String leftText, ConfirmDialog.ConfirmListener left,
                                         String rightText, ConfirmDialog.ConfirmListener right) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(leftText, listener(left))
                .setPositiveButton(rightText, listener(right))
                .create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener listener(ConfirmDialog.ConfirmListener l) {
        return l == null ? null : (d, w) -> l.onConfirm(null);
    }
}
