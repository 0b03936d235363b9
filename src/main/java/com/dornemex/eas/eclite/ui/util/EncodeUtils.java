package com.dornemex.eas.eclite.ui.util;

import android.util.Base64;

/** Text forms of bytes. */
public final class EncodeUtils {
    private EncodeUtils() {
    }

    /** Base64 on one line. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
