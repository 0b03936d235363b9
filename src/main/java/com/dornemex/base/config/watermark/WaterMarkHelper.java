/*
 * Reads and writes one boolean, enabled, in the SharedPreferences file watermark through a
 * singleton. An unset value reads as false; writes use apply, so a read right after sees the new
 * value before it reaches disk.
 */
package com.dornemex.base.config.watermark;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** Whether the company has the watermark switched on (a setting, off unless set). */
public class WaterMarkHelper {
    private static final WaterMarkHelper INSTANCE = new WaterMarkHelper();

    public static WaterMarkHelper getInstance() {
        return INSTANCE;
    }

    public boolean isWaterMarkEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    public void setWaterMarkEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("watermark", Context.MODE_PRIVATE);
    }
}
