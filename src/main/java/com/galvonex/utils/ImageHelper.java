/*
 * Thin wrappers over android.util.Log at debug and error levels.
 */
package com.galvonex.utils;

import android.util.Log;

/** The light-app runtime's debug log. */
public final class ImageHelper {
    private ImageHelper() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String message) {
        // The one-argument form logs under the tag "ImageHelper"; String.valueOf turns a null
        // message into "null".
        Log.e("ImageHelper", String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
