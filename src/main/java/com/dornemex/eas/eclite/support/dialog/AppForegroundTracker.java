package com.dornemex.eas.eclite.support.dialog;

/** Whether the app went to the background (a screen paused) since a screen last came back. */
public final class AppForegroundTracker {
    private static volatile boolean inBackground;

    private AppForegroundTracker() {
    }

    public static void setInBackground(boolean background) {
        inBackground = background;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static void reset() {
        inBackground = false;
    }
}
