/*
 * Wraps text in a SpannableString and bolds every match of a regular expression within it.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text with its marked runs (the pattern's matches, such as "[smile]") set off in bold. */
public final class RichTextHelper {
    private RichTextHelper() {
    }

    public static SpannableString buildRichText(Context context, String content, String pattern) {
        // A null content becomes empty text, so the matcher finds nothing and an empty
        // SpannableString is returned.
        SpannableString text = new SpannableString(content == null ? "" : content);
        // The pattern is compiled again on each call, and an invalid one throws
        // PatternSyntaxException.
        Matcher m = Pattern.compile(pattern).matcher(text);
        while (m.find()) {
            text.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
