package com.melvenix.android.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** Which one-time introductions and tips have still to be shown. */
public class IntroState {
    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("intro_state", Context.MODE_PRIVATE);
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
