/*
 * Keeps one string, the picked log tag, under the key tag in the private log_tag preferences file,
 * written asynchronously with apply.
 */
package com.melvenix.android.config.prefs;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/** The log tag the user picked. */
public final class LogTagPreferences {
    private LogTagPreferences() {
    }

    private static android.content.SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("log_tag", Context.MODE_PRIVATE);
    }

    public static void setTag(String tag) {
        prefs().edit().putString("tag", tag).apply();
    }

    public static String getTag() {
        // Null until setTag has stored a value.
        return prefs().getString("tag", null);
    }
}
