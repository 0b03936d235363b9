package com.melvenix.android.util;

import android.net.Uri;

/** Reads what a link that opens the app carries. */
public final class ForwardWarningHelper {
    private ForwardWarningHelper() {
    }

    /** The query value of the link; null when it has none. */
    public static String getUriParameter(Uri uri, String name) {
        try {
            return uri.getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
