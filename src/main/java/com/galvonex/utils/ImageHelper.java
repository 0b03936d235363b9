package com.galvonex.utils;

import android.util.Log;

/** The light-app runtime's debug log. */
public final class ImageHelper {
    private ImageHelper() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
