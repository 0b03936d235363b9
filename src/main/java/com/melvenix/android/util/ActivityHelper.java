package com.melvenix.android.util;

import android.app.Activity;

/** Small helpers about a screen's state. */
public class ActivityHelper {
    /** True when the screen is gone or going: answers must not touch its views then. */
    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void closeActivity(Activity activity) {
        if (!isActivityFinished(activity)) {
            activity.finish();
        }
    }
}
