/*
 * Writes info-level logcat lines, and String.valueOf turns a null message into "null".
 */
package com.melvenix.android.util;

import android.util.Log;

/** The app's log. */
public class Logger {

    public static void info(String msg) {
        Log.i("melvenix", String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
