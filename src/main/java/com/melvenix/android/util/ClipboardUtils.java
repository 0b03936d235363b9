/*
 * Static helper that puts plain text on the system clipboard. The private constructor stops it
 * being instantiated.
 */
package com.melvenix.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The system clipboard. */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /** Puts the text on the clipboard. */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and replaces whatever the clipboard held.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
