package com.galvonex.utils;

import android.util.Log;

/** The app's log. */
public class LogUtil {
    private static final String TAG = "melvenix";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
