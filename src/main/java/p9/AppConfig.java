/*
 * Wraps one private SharedPreferences file, "app_config", behind a single shared instance. Each
 * getter opens the file afresh through the application context, and each setter writes one key
 * asynchronously with apply(). Keys never written read back as 0, false or null.
 */
package p9;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** The app's own settings, kept on the device. */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The stored set; null when none was stored. */
    public java.util.Set<String> getStringSet(String key) {
        return prefs().getStringSet(key, null);
    }

    public void putStringSet(String key, java.util.Set<String> value) {
        // Stores a copy of the caller's set, so later changes to that set do not reach the stored
        // value; a null value throws in the HashSet constructor.
        prefs().edit().putStringSet(key, new java.util.HashSet<>(value)).apply();
    }
}
