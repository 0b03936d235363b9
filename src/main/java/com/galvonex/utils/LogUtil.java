/*
 * Forwards debug and info messages to Android's log, with info under one fixed tag.
 */
package com.galvonex.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static final String TAG = "melvenix";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
