package com.dornemex.eas.eclite.ui;

/** Counts the app's screens in front; the app is in the foreground while one is. */
public final class EContactApplication {
    private static int resumed;

    private EContactApplication() {
    }

    public static synchronized void onActivityResumed() {
        resumed++;
    }

    public static synchronized void onActivityPaused() {
        resumed = Math.max(0, resumed - 1);
    }

    public static synchronized boolean isForeground() {
        return resumed > 0;
    }
}
