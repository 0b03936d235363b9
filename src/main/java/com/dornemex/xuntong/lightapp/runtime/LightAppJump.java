package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;

/** Opens a light app by its id with its URL parameters, through LightAppLauncher. */
public final class LightAppJump {
    private LightAppJump() {
    }

    public static void open(Activity activity, String appId, String params) {
        openWithUrlParam(activity, appId, "", params);
    }

    public static void openWithUrlParam(Activity activity, String appId, String title, String urlParam) {
        LightAppLauncher.open(activity, appId, urlParam);
    }
}
