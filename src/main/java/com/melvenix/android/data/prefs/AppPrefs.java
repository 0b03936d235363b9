package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

/** The app's settings that do not depend on who is signed in. */
public final class AppPrefs {
    private static final String NAME = "app_prefs";
    private static final String KEY_SERVER_URL = "server_url";

    private AppPrefs() {
    }

    static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The base URL of the app's server; the setting points it at the server to use. */
    public static String getServerUrl() {
        return prefs().getString(KEY_SERVER_URL,
                MelvenixApplication.getContext().getString(R.string.server_url));
    }

    public static void setServerUrl(String url) {
        prefs().edit().putString(KEY_SERVER_URL, url).apply();
    }

    private static final AppPrefs INSTANCE = new AppPrefs();

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    /** Whether the guide to company roles is still to be shown (once, to an admin). */
    public static boolean shouldShowRoleGuide() {
        return prefs().getBoolean("show_role_guide", true);
    }

    public static void setShouldShowRoleGuide(boolean show) {
        prefs().edit().putBoolean("show_role_guide", show).apply();
    }

    /** Whether screens with people's details show a watermark (the company's setting). */
    public boolean isWaterMarkEnabled() {
        return prefs().getBoolean("watermark_enabled", false);
    }
}
