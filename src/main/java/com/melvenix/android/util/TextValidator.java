package com.melvenix.android.util;

/** Checks typed text. */
public final class TextValidator {
    private TextValidator() {
    }

    /** Text with something other than blanks. */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
