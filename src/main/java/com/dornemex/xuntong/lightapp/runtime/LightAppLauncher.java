package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.XtMenu;

/** Opens a light app's page (NewsWebViewActivity) by its app id or by a URL. */
public final class LightAppLauncher {
    private LightAppLauncher() {
    }

    /** appIdOrUrl: an http(s) URL is loaded as is; an app id is looked up for its URL, with urlParam added. */
    public static void open(Context context, String appIdOrUrl, String urlParam) {
        Intent intent = new Intent(context, com.dornemex.eas.eclite.ui.NewsWebViewActivity.class);
        if (appIdOrUrl != null && (appIdOrUrl.startsWith("http://") || appIdOrUrl.startsWith("https://"))) {
            intent.putExtra("webviewUrl", appIdOrUrl);
        } else {
            XtMenu menu = new XtMenu();
            menu.appid = appIdOrUrl;
            intent.putExtra("extra_xtmenu", menu);
            intent.putExtra("light_app_id", appIdOrUrl);
            intent.putExtra("extra_url_params", urlParam);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
