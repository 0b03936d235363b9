package com.dornemex.eas.eclite.ui.utils;

/** Checks on strings. */
public final class StringHelper {
    private StringHelper() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
