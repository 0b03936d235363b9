package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** Settings of the signed-in user. */
public final class UserPrefs {
    private UserPrefs() {
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    private static final UserPrefs INSTANCE = new UserPrefs();

    public static UserPrefs getInstance() {
        return INSTANCE;
    }

    /** A flag of one user's own settings (userKey: RoleManager.getUserKey). */
    public boolean getBoolean(String userKey, String key, boolean def) {
        return prefs().getBoolean(userKey + "_" + key, def);
    }

    public void putBoolean(String userKey, String key, boolean value) {
        prefs().edit().putBoolean(userKey + "_" + key, value).apply();
    }

    /** The mobile number bound to the account. */
    public static String getBindPhone() {
        return prefs().getString("bind_phone", "");
    }

    public static void setBindPhone(String phone) {
        prefs().edit().putString("bind_phone", phone).apply();
    }

    /** A flag the server set for the user (e.g. CAN_SET_ATTPOINT). */
    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /** A number the server set for the user (e.g. isLocationReporting); 0 when unset. */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    /** Keeps the attendance flags that came with the signed-in user (isLocationReporting, CAN_SET_ATTPOINT). */
    public static void setAttendFlags(org.json.JSONObject user) {
        prefs().edit().putInt("isLocationReporting", user.optInt("isLocationReporting"))
                .putBoolean("CAN_SET_ATTPOINT", user.optBoolean("CAN_SET_ATTPOINT")).apply();
    }

    /** Whether the intelligent-sign switch was changed and not yet confirmed by the server. */
    public static void setIntelligentSignChanged(boolean changed) {
        prefs().edit().putBoolean("intelligent_sign_changed", changed).apply();
    }
}
