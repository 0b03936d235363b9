package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;

/** The app's resources where no context is at hand. */
public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }
}
