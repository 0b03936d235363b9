package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.dailog.ConfirmDialog;

import java.util.List;

public class DialogUtils {
    /**
     * Asks to confirm a message about some people (their names in names); the confirm listener is
     * told when the confirm button is pressed, the cancel listener (may be null) otherwise.
     */
    public static void showConfirmDialog(Activity activity, String message, String photoUrl, List<?> persons,
                                         String names, String cancelText,
                                         final ConfirmDialog.ConfirmListener cancelListener, String confirmText,
                                         final ConfirmDialog.ConfirmListener confirmListener) {
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(names) ? message : message + "\n" + names)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            cancelListener.onConfirm(null);
                        }
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) {
                            confirmListener.onConfirm(null);
                        }
                    }
                })
                .show();
    }
}
