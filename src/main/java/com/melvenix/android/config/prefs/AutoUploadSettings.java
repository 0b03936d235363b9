package com.melvenix.android.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** The settings of the signed-in account: its account name and password. */
public final class AutoUploadSettings {
    private static final String NAME = "auto_upload_settings";

    private AutoUploadSettings() {
    }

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
