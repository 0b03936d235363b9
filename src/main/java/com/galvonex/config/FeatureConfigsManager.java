/*
 * Reads feature switches and values from a private SharedPreferences file named feature_configs
 * through one eagerly made instance. Each lookup fetches the file again from the application
 * context and returns the caller's default when the key is absent.
 */
package com.galvonex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** The company's feature switches and values, kept on the device. */
public final class FeatureConfigsManager {
    private static final FeatureConfigsManager INSTANCE = new FeatureConfigsManager();

    private FeatureConfigsManager() {
    }

    public static FeatureConfigsManager getINSTANCE() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("feature_configs", Context.MODE_PRIVATE);
    }

    public String getStringConfig(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public boolean getBooleanConfig(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }
}
