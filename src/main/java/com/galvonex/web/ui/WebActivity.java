package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;

/**
 * The web page that LightAppUIHelper opens: the light-app page (NewsWebViewActivity) set up from
 * a WebParams (an app id, whose URL the app request resolves, or a URL) instead of its extras.
 */
public class WebActivity extends NewsWebViewActivity {
    public static final String EXTRA_WEB_PARAMS = "extra_web_params";

    private WebParams webParams;

    public static void start(Context context, WebParams.Builder builder) {
        WebParams params = builder.create();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_WEB_PARAMS, params);
        intent.addFlags(params.getFlag());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The params the page opens with; a subclass may make its own from the intent. */
    protected WebParams getWebParams(Intent intent) {
        WebParams params = intent == null ? null : (WebParams) intent.getSerializableExtra(EXTRA_WEB_PARAMS);
        return params != null ? params : new WebParams.Builder().create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        webParams = getWebParams(getIntent());
        Intent intent = getIntent();
        intent.putExtra("titleName", webParams.getTitle());
        intent.putExtra("should_show_menu", webParams.isMenuEnabled());
        if (webParams.getAppId() != null) {
            XtMenu menu = new XtMenu();
            menu.appid = webParams.getAppId();
            menu.name = webParams.getTitle();
            menu.url = webParams.getUrl();
            intent.putExtra("extra_xtmenu", menu);
            intent.putExtra("light_app_id", webParams.getAppId());
            intent.putExtra("extra_url_params", webParams.getUrlParams());
        } else {
            intent.putExtra("webviewUrl", webParams.getUrl());
        }
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /** The title bar and full screen as the params ask. */
    protected void initLayout() {
        if (!webParams.isShowTitle() && titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        if (webParams.isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
