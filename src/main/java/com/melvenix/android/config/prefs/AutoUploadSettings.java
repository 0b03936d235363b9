package com.melvenix.android.config.prefs;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/** The auto-upload settings, kept in the preferences. */
public final class AutoUploadSettings {
    private AutoUploadSettings() {
    }

    /** The count of new friend recommendations (the colleague tab's badge). */
    public static int getUnreadCount() {
        return MelvenixApplication.getContext().getSharedPreferences("auto_upload", Context.MODE_PRIVATE)
                .getInt("recommend_count", 0);
    }

    public static void setRecommendCount(int count) {
        MelvenixApplication.getContext().getSharedPreferences("auto_upload", Context.MODE_PRIVATE).edit()
                .putInt("recommend_count", count).apply();
    }

    /** The user's phone number as last entered; "" when none. */
    public static String getPhoneNumber() {
        return MelvenixApplication.getContext().getSharedPreferences("auto_upload", Context.MODE_PRIVATE)
                .getString("phone_number", "");
    }

    public static boolean isAutoUploadEnabled() {
        return MelvenixApplication.getContext().getSharedPreferences("auto_upload", Context.MODE_PRIVATE)
                .getBoolean("auto_upload_enabled", false);
    }
}
