package com.melvenix.android.util;

import android.util.Log;

/** Records usage events (to the log: the analytics service is not part of this build). */
public final class AnalyticsHelper {
    private static final String TAG = "Analytics";

    private AnalyticsHelper() {
    }

    public static void trackEvent(String event) {
        Log.i(TAG, event);
    }

    public static void trackEvent(String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public static void trackRefresh() {
        trackEvent("todo_refresh");
    }

    public static void trackTagSwitch() {
        trackEvent("todo_tag_switch");
    }
}
