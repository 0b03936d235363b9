package com.galvonex.permission;

import java.util.List;

/** Told which of the requested permissions were granted or denied. */
public interface PermissionCallback {
    void onGranted(int requestCode, List<String> permissions);

    void onDenied(int requestCode, List<String> permissions);
}
