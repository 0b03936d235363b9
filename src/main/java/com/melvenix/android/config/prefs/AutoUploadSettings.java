package com.melvenix.android.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.melvenix.android.config.MelvenixApplication;

/** The settings of the signed-in account. */
public final class AutoUploadSettings {
    private static final String NAME = "auto_upload_settings";

    private AutoUploadSettings() {
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The signed-in user. */
    public static CurrentUserHolder getUser() {
        return CurrentUserHolder.get();
    }

    /** Whether the tip on the admin's edit button of a profile is still to be shown. */
    public static boolean isUserAdminTipEnabled() {
        return prefs().getBoolean("user_admin_tip", true);
    }

    public static void setUserAdminTipEnabled(boolean enabled) {
        prefs().edit().putBoolean("user_admin_tip", enabled).apply();
    }

    /** Whether that tip waits to be shown again. */
    public static boolean isUserAdminTipPending() {
        return prefs().getBoolean("user_admin_tip_pending", false);
    }

    public static void setUserAdminTipPending(boolean pending) {
        prefs().edit().putBoolean("user_admin_tip_pending", pending).apply();
    }
}
