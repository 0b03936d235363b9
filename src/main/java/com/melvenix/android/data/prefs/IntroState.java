package com.melvenix.android.data.prefs;

import androidx.core.util.Pair;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** Switches of the light-app runtime: the hybrid runtime and per-app URL overrides. */
public final class IntroState {
    private static final String NAME = "intro_state";

    private IntroState() {
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Whether light apps open in the hybrid runtime (HybridAppActivity). */
    public static boolean useHybridApp() {
        return prefs().getBoolean("use_hybrid_app", false);
    }

    public static boolean isUrlOverrideEnabled() {
        return prefs().getBoolean("url_override_enabled", false);
    }

    /** (true, url) when an override URL is set for the app, else (false, null). */
    public static Pair<Boolean, String> getUrlOverride(String appId) {
        String url = prefs().getString("url_override_" + appId, null);
        return new Pair<>(url != null, url);
    }


    /** Whether the recommended people were shown once (the friends entry's first time). */
    public static boolean isIntroDone() {
        return prefs().getBoolean("recommend_shown", false);
    }

    public static void setIntroDone(boolean done) {
        prefs().edit().putBoolean("recommend_shown", done).apply();
    }

    public static boolean isFlagSet(String key) {
        return prefs().getBoolean(key, true);
    }

    public static void clearFlag(String key) {
        prefs().edit().putBoolean(key, false).apply();
    }

    /** Whether the last update check found a newer version. */
    public static boolean hasUpdate() {
        return prefs().getBoolean("has_update", false);
    }

    public static void setHasUpdate(boolean hasUpdate) {
        prefs().edit().putBoolean("has_update", hasUpdate).apply();
    }


    public static boolean isShowDeptAddPeopleTip() {
        return prefs().getBoolean("show_dept_add_people_tip", true);
    }

    public static void setShowDeptAddPeopleTip(boolean show) {
        prefs().edit().putBoolean("show_dept_add_people_tip", show).apply();
    }

    public static void setSignShortcutCreated(boolean created) {
        prefs().edit().putBoolean("sign_shortcut_created", created).apply();
    }
}
