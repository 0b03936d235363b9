package com.hpplay.sdk.source.log;

import android.util.Log;

/** Stand-in for the Lelink projection SDK's log (com.hpplay, not served): Android's log. */
public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
