/*
 * Receives one permission request's outcome, split into granted and denied names, with its request
 * code.
 */
package com.galvonex.permission;

import java.util.List;

/** Hears the answer to MelveNixFragmentActivity.requestPermission. */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
