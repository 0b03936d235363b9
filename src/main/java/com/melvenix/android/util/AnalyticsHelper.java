package com.melvenix.android.util;

import android.util.Log;

/** Usage tracking: the analytics service is not part of this build, so events go to the log. */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";

    private AnalyticsHelper() {
    }

    public static void trackEvent(String event) {
        Log.i(TAG, event);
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


    public static void onEventWithLabel(String label, String value, String event) {
        trackEvent(event, label + " " + value);
    }


    /** The search page was cancelled; source: 1 from home, 2 from the colleague tab. */
    public static void trackSearchClick(String source) {
        Log.d("Analytics", "search_cancel " + source);
    }

    /** A history keyword was tapped; source as above. */
    public static void trackHistoryClick(String source) {
        Log.d("Analytics", "search_history " + source);
    }

    /** The keyword in the box when the search page closed. */
    public static void trackSearchExit(String keyword) {
        Log.d("Analytics", "search_exit " + keyword);
    }

    /** An event with its label and value (file search's filters). */
    public static void trackEvent(String event, String label, String value, boolean filterPage, boolean cover) {
        Log.d("Analytics", event + " " + label + " " + value);
    }
}
