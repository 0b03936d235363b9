/*
 * Applies status-bar settings gathered by the setters to an activity's window. The bar is black
 * with the set alpha, mode 1 lays content out behind the bar, and dark turns on dark icons.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Sets the status bar up: mode 1 draws the screen behind it, with its colour's alpha and dark or light icons. */
public class StatusBarHelper {
    private int mode;
    /**
     * Defaults to 255, an opaque black bar; 128 would give a bar of about half-transparent black.
     */
    private int alpha = 255;
    private boolean dark;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public void apply(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        // Flags are added to the current ones and never cleared. A later apply with mode 0 or dark
        // false therefore keeps the flags set before.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (mode == 1) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
