package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** One-time intro flags (new-feature marks): set until cleared. */
public final class IntroState {
    private IntroState() {
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("intro_state", Context.MODE_PRIVATE);
    }

    public static boolean isFlagSet(String key) {
        return prefs().getBoolean(key, true);
    }

    public static void clearFlag(String key) {
        prefs().edit().putBoolean(key, false).apply();
    }
}
