/*
 * Stand-in for the closed accessibility SDK (com.galvonex.accessibilitysdk.core, not served), which
 * walks the system's permission pages through accessibility events: here it only logs the events.
 */
package com.galvonex.accessibilitysdk.core;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public final class AccessibilitySdk {
    private static final AccessibilitySdk INSTANCE = new AccessibilitySdk();

    public static AccessibilitySdk getInstance() {
        return INSTANCE;
    }

    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        Log.d("AccessibilitySdk", String.valueOf(event));
    }
}
