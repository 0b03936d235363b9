/*
 * Reads this device's id, model and system release once, on the first getInstance call, and keeps
 * them for the life of the process.
 */
package com.galvonex.utils;

import android.os.Build;
import android.provider.Settings;

import com.melvenix.android.config.MelvenixApplication;

/** This device: its id, model and system version. */
public class DeviceInfo {
    private static DeviceInfo instance;

    private final String deviceId;
    private final String deviceModel;
    private final String osVersion;

    private DeviceInfo() {
        String id = Settings.Secure.getString(MelvenixApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to the build fingerprint when Android returns no ANDROID_ID.
        deviceId = id != null ? id : Build.FINGERPRINT;
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
