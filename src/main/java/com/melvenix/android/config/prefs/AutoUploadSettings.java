package com.melvenix.android.config.prefs;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import android.content.SharedPreferences;
import com.dornemex.eas.eclite.model.CurrentUserHolder;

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


    /** Whether the app runs in space mode (a team space rather than the company's org). */
    public static boolean isSpaceMode() {
        return prefs().getBoolean("space_mode", false);
    }

    public static void setSpaceMode(boolean on) {
        prefs().edit().putBoolean("space_mode", on).apply();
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

    /** Whether the user is trying the trial ("experience") enterprise. */
    public static void setExperienceMode(boolean on) {
        prefs().edit().putBoolean("experience_mode", on).apply();
    }

    /** The signed-in user's name. */
    public static String getUserName() {
        return CurrentUserHolder.get().name;
    }
}
