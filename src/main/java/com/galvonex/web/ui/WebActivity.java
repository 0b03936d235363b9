package com.galvonex.web.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;

/**
 * The app's web screen: a light app's page (NewsWebViewActivity). start opens a page for a builder;
 * a screen that extends it overrides getWebParams to choose the app, and initLayout to act once the
 * page is set up.
 */
public class WebActivity extends NewsWebViewActivity {
    public static void start(Context context, WebParams.Builder builder) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra("webviewUrl", builder.getUrl());
        intent.putExtra("titleName", builder.getTitle());
        intent.putExtra("light_app_id", builder.getAppId());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WebParams params = getWebParams(getIntent());
        if (params.getAppId() != null) {
            XtMenu menu = new XtMenu();
            menu.appid = params.getAppId();
            getIntent().putExtra("extra_xtmenu", menu)
                    .putExtra("light_app_id", params.getAppId())
                    .putExtra("extra_url_params", params.getUrlParams());
        }
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /** Called once the page is set up. */
    protected void initLayout() {
    }

    /** The page to open: by default the one the intent's extras name (none here). */
    protected WebParams getWebParams(Intent intentValue) {
        return new WebParams.Builder().create();
    }
}
