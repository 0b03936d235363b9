/*
 * Stand-in for the closed accessibility SDK's controller (com.galvonex.accessibilitysdk, not served),
 * which leads the user through the system's permission pages: here it only records that the guided
 * run has finished.
 */
package com.galvonex.accessibilitysdk;

import android.util.Log;

public final class AccessibilityController {
    private static final AccessibilityController INSTANCE = new AccessibilityController();
    private boolean finished;

    public static AccessibilityController getInstance() {
        return INSTANCE;
    }

    public void onFinish() {
        finished = true;
        Log.d("AccessibilityController", "finished");
    }

    public boolean isFinished() {
        return finished;
    }
}
