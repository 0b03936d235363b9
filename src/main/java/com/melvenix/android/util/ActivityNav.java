package com.melvenix.android.util;

import android.app.Activity;

/** Moving between screens, and the screen's frame. */
public class ActivityNav {

    /** The status bar's height in pixels; 0 when the system does not say. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
