package com.melvenix.android.config.prefs;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/** The auto-upload settings, kept in the preferences. */
public final class AutoUploadSettings {
    private AutoUploadSettings() {
    }

    public static boolean isAutoUploadEnabled() {
        return MelvenixApplication.getContext().getSharedPreferences("auto_upload", Context.MODE_PRIVATE)
                .getBoolean("auto_upload_enabled", false);
    }
}
