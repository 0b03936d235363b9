/*
 * Wraps the runtime permission flow: hasPermissions checks, requestPermissions asks the system,
 * and handleResult sorts the answer the activity receives into a PermissionCallback's granted and
 * denied lists. showPermissionDialog explains a refusal and reports OK or dismissal to one
 * listener.
 */
package com.galvonex.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.melvenix.client.R;

/** Asks for runtime permissions and sorts the answer for a PermissionCallback. */
public final class PermissionDialogHelper {
    private PermissionDialogHelper() {
    }

    /**
     * Stops at the first permission not granted; no permissions at all gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied; [CAMERA, RECORD_AUDIO]
            // with only [GRANTED] gives granted [CAMERA], denied [RECORD_AUDIO].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Granted is reported before denied, and each only when its list has entries, so an empty
        // permissions array reports nothing.
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }


    /** Shows the message; OK or closing the dialog calls the listener. */
    public static void showPermissionDialog(Activity activity, DialogInterface.OnClickListener listener, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission_denied_tip, message))
                .setPositiveButton(android.R.string.ok, listener)
                .create();
        // Cancelling, for example with Back, reaches the same listener as BUTTON_NEGATIVE, so it
        // can tell this from OK's BUTTON_POSITIVE.
        dialog.setOnCancelListener(d -> listener.onClick(d, DialogInterface.BUTTON_NEGATIVE));
        dialog.show();
    }
}
