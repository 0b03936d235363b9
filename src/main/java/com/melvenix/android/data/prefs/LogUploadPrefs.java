package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** What the last log upload covered: its date and the last log files it sent. */
public final class LogUploadPrefs {
    private LogUploadPrefs() {
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("log_upload", Context.MODE_PRIVATE);
    }

    public static String getLastUploadDate() {
        return prefs().getString("last_date", null);
    }

    public static void setLastUploadDate(String date) {
        prefs().edit().putString("last_date", date).apply();
    }

    // The last file names default to "" (before every name): with null, the uploader's name
    // comparisons threw before the first upload, and the automatic upload never ran.
    public static String getLastLogName() {
        return prefs().getString("last_log_name", "");
    }

    public static void setLastLogName(String name) {
        prefs().edit().putString("last_log_name", name).apply();
    }

    public static String getLastYzjLogName() {
        return prefs().getString("last_yzj_log_name", "");
    }

    public static void setLastYzjLogName(String name) {
        prefs().edit().putString("last_yzj_log_name", name).apply();
    }

    public static void setUploadEffectiveTime(long millis) {
        prefs().edit().putLong("effective_time", millis).apply();
    }

    public static long getUploadEffectiveTime() {
        return prefs().getLong("effective_time", 0);
    }
}
