/*
 * Keeps each runtime-permission request's callback under its request code until the activity
 * reports the result, then passes the result and that callback to PermissionDialogHelper. A code
 * must be requested before its result can reach the callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.permission;

import android.app.Activity;

import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionDialogHelper;

import java.util.HashMap;
import java.util.Map;

/** Runtime permissions that light-app operations ask for, by request code. */
public final class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    private final Map<Integer, PermissionCallback> pending = new HashMap<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        // A second request with the same code replaces the earlier callback, which then never
        // hears back.
        pending.put(requestCode, callback);
        PermissionDialogHelper.requestPermissions(activity, requestCode, permissions);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses remove rather than get, so each code is answered once. A result for a code never
        // requested, or one already answered, finds null and is ignored.
        PermissionCallback callback = pending.remove(requestCode);
        if (callback != null) {
            PermissionDialogHelper.handleResult(requestCode, permissions, grantResults, callback);
        }
    }
}
