package com.melvenix.android.util;

import com.melvenix.android.data.prefs.AppPrefs;

/** Builds the server's URLs from the base URL setting. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** A path on the app's server, with or without its leading slash, as a full URL. */
    public static String buildUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = AppPrefs.getServerUrl();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /** The text encoded as one URL query value (UTF-8). */
    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True for an address on the app's own server. */
    public static boolean isInternalUrl(String url) {
        return url != null && url.startsWith(buildUrl(""));
    }
}
