package com.melvenix.android.util;

import android.content.Context;

/** The app's folders. */
public class PathUtils {

    /** The app's own folder for files it makes. */
    public static String getDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
