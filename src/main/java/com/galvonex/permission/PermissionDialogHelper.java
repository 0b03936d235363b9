package com.galvonex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvenix.client.R;

/** Tells the user that a permission the screen needs was refused. */
public class PermissionDialogHelper {

    /** Shows the message; OK or closing the dialog calls the listener. */
    public static void showPermissionDialog(Activity activity, DialogInterface.OnClickListener listener, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission_denied_tip, message))
                .setPositiveButton(android.R.string.ok, listener)
                .create();
        dialog.setOnCancelListener(d -> listener.onClick(d, DialogInterface.BUTTON_NEGATIVE));
        dialog.show();
    }
}
