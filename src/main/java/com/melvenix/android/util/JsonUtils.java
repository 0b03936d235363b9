package com.melvenix.android.util;

import android.text.TextUtils;

/** Values read from JSON or links. */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The text, or null when it is missing or empty. */
    public static String optString(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
