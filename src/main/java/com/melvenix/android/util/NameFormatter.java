package com.melvenix.android.util;

public class NameFormatter {
    /** The user's name as the watermark shows it: trimmed, empty for none. */
    public static String formatWaterMarkName(String name) {
        return name == null ? "" : name.trim();
    }
}
