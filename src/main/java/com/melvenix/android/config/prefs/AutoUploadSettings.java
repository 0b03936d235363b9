package com.melvenix.android.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** The user's upload settings: screenshots uploaded on their own, and whether its tip was shown. */
public final class AutoUploadSettings {
    private static final String NAME = "auto_upload";

    private AutoUploadSettings() {
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAutoUploadScreenshot() {
        return prefs().getBoolean("screenshot", false);
    }

    public static void setAutoUploadScreenshot(boolean on) {
        prefs().edit().putBoolean("screenshot", on).apply();
    }

    public static boolean isAutoUploadTipShown() {
        return prefs().getBoolean("screenshot_tip_shown", false);
    }

    public static void setAutoUploadTipShown(boolean shown) {
        prefs().edit().putBoolean("screenshot_tip_shown", shown).apply();
    }
}
