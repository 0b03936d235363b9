package com.melvenix.android.util;

import android.util.Log;

/** The app's log. */
public class Logger {

    public static void info(String msg) {
        Log.i("melvenix", String.valueOf(msg));
    }
}
