package com.galvonex.utils;

import android.util.Log;

/** The light-app runtime's debug log. */
public final class ImageHelper {
    private ImageHelper() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
