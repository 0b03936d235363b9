package com.melvenix.android.service.permission;

import com.galvonex.logsdk.LogSdk;

/**
 * The permission guide's service: it runs while DefendService does; the guide itself works through
 * PermissionAccessibilityService once the user turns that on.
 */
public final class PermissionService {
    private static final PermissionService INSTANCE = new PermissionService();

    public static PermissionService getInstance() {
        return INSTANCE;
    }

    /** Nothing to start of its own here: the accessibility service does the guide's work. */
    public void start(LogSdk.Config config) {
    }
}
