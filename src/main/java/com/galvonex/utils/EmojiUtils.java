package com.galvonex.utils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;

/**
 * Emoji in message text. The program holds no emoji images, so a code such as [smile] stays text.
 */
public final class EmojiUtils {
    private EmojiUtils() {
    }

    /** Shows the emoji codes in the typed text as images (none here: the text stays as typed). */
    public static void convertEmoji(Context context, Editable editable, Object size) {
    }

    public static SpannableString toSpannable(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
