package com.melvenix.android.util;

/** The name written in a screen's watermark. */
public final class WaterMarkNameUtils {
    private WaterMarkNameUtils() {
    }

    public static String formatUserName(String name) {
        return name == null ? "" : name.trim();
    }
}
