package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a light app by its id with its URL parameters. The light-app screen (LightAppActivity) is
 * named by class name while it is out of the build.
 */
public final class LightAppJump {
    private LightAppJump() {
    }

    public static void open(Activity activity, String appId, String params) {
        openWithUrlParam(activity, appId, "", params);
    }

    public static void openWithUrlParam(Activity activity, String appId, String title, String urlParam) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.xuntong.lightapp.runtime.LightAppActivity");
        intent.putExtra("appid", appId);
        intent.putExtra("title", title);
        intent.putExtra("urlparam", urlParam);
        activity.startActivity(intent);
    }
}
