package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;

/** The app's resources without a context at hand. */
public class ResUtils {

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }
}
