/*
 * Reads the screen's pixel size and converts dp to pixels from the display metrics. dip2px uses
 * the given context's density, while dp2px uses the system resources' density.
 */
package com.melvenix.android.util;

import android.content.Context;

/** Screen sizes and unit conversion. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, which becomes 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp in pixels at the device's density. */
    public static int dp2px(float dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
