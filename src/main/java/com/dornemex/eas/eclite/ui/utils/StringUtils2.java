/*
 * Formats byte counts for display and tests text for emptiness or blankness.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.util.Locale;

/** String checks. */
public final class StringUtils2 {
    private StringUtils2() {
    }




    /** A byte count as people read it: 512B, 1.5K, 2.0M, 1.2G. */
    public static String formatFileSize(long size) {
        // Negative sizes also land here and print as bytes, e.g. -5B.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // Each step divides by the unit of its own range; e.g. 1536 is under 1048576, so 1536
            // / 1024f = 1.5 gives "1.5K". Locale.US keeps a dot as the decimal mark on any device.
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fG", size / (1024f * 1024 * 1024));
    }


    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        // Whitespace-only text counts as blank, e.g. "  ", since trim removes every character up
        // to U+0020.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }
}
