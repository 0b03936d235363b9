package com.melvenix.android.util;

import android.util.Log;

/** Usage events: the analytics service is not rebuilt, so they are only logged. */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    public static void trackEvent(String event) {
        Log.d("Analytics", event);
    }

    public static void trackEventWithValue(String event, String value) {
        Log.d("Analytics", event + "=" + value);
    }
}
