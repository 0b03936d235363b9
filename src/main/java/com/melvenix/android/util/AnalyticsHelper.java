package com.melvenix.android.util;

import android.util.Log;

/** Usage events; the analytics service is not part of this build, so they go to the log. */
public class AnalyticsHelper {

    public static void trackEvent(String event) {
        Log.i("analytics", event);
    }
}
