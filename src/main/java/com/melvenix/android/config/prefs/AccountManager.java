package com.melvenix.android.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** The signed-in account's settings, such as which one-time tips it has still to see. */
public class AccountManager {
    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("account_settings", Context.MODE_PRIVATE);
    }

    public static boolean isShowRootSettingTip() {
        return prefs().getBoolean("show_root_setting_tip", true);
    }

    public static void setShowRootSettingTip(boolean show) {
        prefs().edit().putBoolean("show_root_setting_tip", show).apply();
    }

    public static boolean isShowDeptSettingTip() {
        return prefs().getBoolean("show_dept_setting_tip", true);
    }

    public static void setShowDeptSettingTip(boolean show) {
        prefs().edit().putBoolean("show_dept_setting_tip", show).apply();
    }

    public static boolean isShowDeptEditTip() {
        return prefs().getBoolean("show_dept_edit_tip", true);
    }

    public static void setShowDeptEditTip(boolean show) {
        prefs().edit().putBoolean("show_dept_edit_tip", show).apply();
    }

    public static boolean isShowDragSortTip() {
        return prefs().getBoolean("show_drag_sort_tip", true);
    }

    public static void setShowDragSortTip(boolean show) {
        prefs().edit().putBoolean("show_drag_sort_tip", show).apply();
    }
    /** A switch of the company's cloud configuration (1 on, 0 off); "showCamcard" is on unless set. */
    public static int getCloudConfig(String key) {
        return prefs().getInt("cloud_config_" + key, 1);
    }
}
