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
}
