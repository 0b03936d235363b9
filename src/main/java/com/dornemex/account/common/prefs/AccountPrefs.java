/*
 * A singleton over the SharedPreferences file account_prefs, fetched anew from the application
 * context on each call. Reads default to an empty string or false, and writes use apply, so they
 * are saved in the background.
 */
package com.dornemex.account.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** The account screens' settings. */
public final class AccountPrefs {
    private static final AccountPrefs INSTANCE = new AccountPrefs();

    public static AccountPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("account_prefs", Context.MODE_PRIVATE);
    }

    /**
     * An unset key reads as an empty string, never null, so callers cannot tell an unset key from
     * a stored empty one.
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
