package com.galvonex.utils;

/** Looks up this device's information. */
public class DeviceInfoUtils {
    public static DeviceInfo getDeviceInfo() {
        return DeviceInfo.getInstance();
    }
}
