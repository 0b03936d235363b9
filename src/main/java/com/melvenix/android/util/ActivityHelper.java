package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Small helpers for screens. */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Marks the view with a red dot (its foreground). */
    public static void showRedDot(Activity activity, View view) {
        int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dot.setBounds(0, 0, size, size);
        view.setForeground(dot);
    }

    public static void hideRedDot(View view) {
        view.setForeground(null);
    }
}
