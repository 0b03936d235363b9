/*
 * Lets one activity's content extend behind a transparent status bar. setup does all the work and
 * can be called again.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/** Lets a screen draw under a transparent status bar. */
public class ImmersiveBarHelper {
    private final Activity activity;

    public ImmersiveBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setup() {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Replaces every system UI flag on the decor view, so any flag set before is dropped.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
