package com.galvonex.web.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;

/**
 * A light app's page (NewsWebViewActivity) opened for the params that getWebParams gives; a screen
 * overrides getWebParams to choose the app, and initLayout to act once the page is set up.
 */
public class WebActivity extends NewsWebViewActivity {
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
