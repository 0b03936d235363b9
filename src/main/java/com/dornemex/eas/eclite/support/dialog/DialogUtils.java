package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dailog.ConfirmDialog;

/** The app's message dialogs: one or two buttons, each closing the dialog and telling its listener. */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static AlertDialog showAlert(Activity activity, String title, String message, String button,
                                        ConfirmDialog.ConfirmListener listener) {
        return showSingleButtonDialog(activity, title, message, button, listener, true, true);
    }

    public static AlertDialog showSingleButtonDialog(Activity activity, String title, String message, String button,
                                                     ConfirmDialog.ConfirmListener listener,
                                                     boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = builder(activity, title, message, cancelable);
        builder.setPositiveButton(button, click(listener));
        return show(builder, cancelOnTouchOutside);
    }

    public static AlertDialog showTwoButtonDialog(Activity activity, String title, String message,
                                                  String leftButton, ConfirmDialog.ConfirmListener leftListener,
                                                  String rightButton, ConfirmDialog.ConfirmListener rightListener,
                                                  boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = builder(activity, title, message, cancelable);
        builder.setNegativeButton(leftButton, click(leftListener));
        builder.setPositiveButton(rightButton, click(rightListener));
        return show(builder, cancelOnTouchOutside);
    }

    private static AlertDialog.Builder builder(Activity activity, String title, String message, boolean cancelable) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable);
    }

    private static DialogInterface.OnClickListener click(final ConfirmDialog.ConfirmListener listener) {
        return (dialog, which) -> {
            if (listener != null) {
                listener.onConfirm(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    private static AlertDialog show(AlertDialog.Builder builder, boolean cancelOnTouchOutside) {
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
