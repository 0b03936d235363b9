package com.melvenix.android.config.prefs;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import android.content.SharedPreferences;

/** The auto-upload settings, kept in the preferences. */
public final class AutoUploadSettings {
    private AutoUploadSettings() {
    }

    public static boolean isAutoUploadEnabled() {
        return MelvenixApplication.getContext().getSharedPreferences("auto_upload", Context.MODE_PRIVATE)
                .getBoolean("auto_upload_enabled", false);
    }

    private static final String NAME = "auto_upload_settings";

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getAccountName() {
        return prefs().getString("account_name", "");
    }

    public static void setAccountName(String name) {
        prefs().edit().putString("account_name", name).apply();
    }

    public static void setPassword(String password) {
        prefs().edit().putString("password", password).apply();
    }
}
