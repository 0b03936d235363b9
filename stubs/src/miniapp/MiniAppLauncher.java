package miniapp;

import android.app.Activity;

/**
 * Stand-in for the miniapp runtime (not served; its engine is native code): no miniapp can be
 * opened, so callers fall back to the light app.
 */
public final class MiniAppLauncher {
    private MiniAppLauncher() {
    }

    public static boolean tryOpen(Activity activity, String appId, String url) {
        return false;
    }
}
