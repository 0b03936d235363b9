/*
 * True when the text holds any non-whitespace character, and false for null.
 */
package com.melvenix.android.util;

public class TextHelper {
    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }
}
