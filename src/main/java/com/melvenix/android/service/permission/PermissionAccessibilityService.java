/*
 * Accessibility service that passes every event it receives, along with itself, to the
 * AccessibilitySdk singleton. Interrupts are ignored.
 */
package com.melvenix.android.service.permission;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.galvonex.accessibilitysdk.core.AccessibilitySdk;

public class PermissionAccessibilityService extends AccessibilityService {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilitySdk.getInstance().onAccessibilityEvent(this, event);
    }

    @Override
    public void onInterrupt() {
    }

}
