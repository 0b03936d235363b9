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

    /** A button's action; it gets the button. */
    public interface OnButtonClick {
        void onClick(android.view.View button);
    }

    /** A dialog with a title, message and two buttons; a null action only closes it. */
    public static void show(Activity activity, String title, String message, String negativeText, OnButtonClick negative,
                            String positiveText, OnButtonClick positive) {
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, (d, w) -> {
                    if (negative != null) negative.onClick(dialog[0].getButton(w));
                })
                .setPositiveButton(positiveText, (d, w) -> {
                    if (positive != null) positive.onClick(dialog[0].getButton(w));
                }).show();
    }
}
