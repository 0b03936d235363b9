package com.melvenix.android.util;

import android.util.Log;

/** Usage tracking: the analytics service is not part of this build, so events go to the log. */
public class AnalyticsHelper {
    public static void track(String event) {
        Log.d("Analytics", event);
    }

    public static void trackWithLabel(String event, String label) {
        Log.d("Analytics", event + " " + label);
    }


    public static void trackEvent(String event) {
        Log.i("analytics", event);
    }

    private static final String TAG = "Analytics";

    private AnalyticsHelper() {
    }

    public static void trackEvent(String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public static void trackEvent(String event, java.util.Map<String, String> values) {
        Log.i(TAG, event + ": " + values);
    }

    public static void trackRefresh() {
        trackEvent("todo_refresh");
    }

    public static void trackTagSwitch() {
        trackEvent("todo_tag_switch");
    }
}
