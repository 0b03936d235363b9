package com.dornemex.eas.eclite.ui.utils;

import com.melvenix.android.config.MelvenixApplication;

/** The app's resources for code without a context at hand. */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }
}
