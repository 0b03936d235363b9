package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** The signed-in account's settings. */
public final class AccountManager {
    private static final String NAME = "account_prefs";

    private AccountManager() {
    }

    static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** When the check-in reminder last counted as done (ms); 0 when never. */
    public static long getCheckinRemindTime() {
        return prefs().getLong("checkin_remind_time", 0);
    }
}
