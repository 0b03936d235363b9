/*
 * Hosts a SimpleWebView for exercising a page's JavaScript bridge, loading the bundled
 * jsBridgeDemo.html asset unless the "webviewUrl" extra supplies another URL. The activity serves
 * as its own app-info, URL, title-button, title, reload and hybrid callback, so the web runtime
 * reports progress and titles back here and reads the app id and title bar buttons from it.
 * onCreate reads the intent extras, builds the title bar and initializes the web view. It then
 * either loads the URL tagged with the app id for hybrid apps or lets UrlChecker choose the URL to
 * load. Back keys, activity results, permission results and destruction are passed on to the web
 * view or PermissionManager.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlChecker;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppInfoProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.HybridModule;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.Reloadable;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleButtonProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleSetter;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.UrlProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionManager;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.utils.ImageHelper;

import java.io.File;

/**
 * 测试js接口的activity
 */
public class JsBridgeTestActivity extends SwipeBackActivity implements AppInfoProvider, UrlProvider, Reloadable, HybridModule, TitleButtonProvider, TitleSetter {
    /**
     * Created in onCreate; onActivityResult, onDestroy and onKeyDown use it without a null check,
     * while handleBack checks first.
     */
    private SimpleWebView webView;
    private ProgressBar progressBar;
    protected String mAppId;
    // 要传给webView的url
    private String mUrl = "file:///android_asset/js/jsBridgeDemo.html";
    private RecMessageItem recMessage = null;
    /**
     * Read from the intent, with 0 when the extra is absent.
     */
    private int attachIndex = 0;
    private GroupModel group = null;
    private File cacheFile = null;
    private boolean shouldShowMenu = true;
    private boolean isHybridApp = false;
    protected String titleName;

    private void readIntentExtras() {
        // Without the "webviewUrl" extra the demo page stays (it was overwritten with null).
        mUrl = getIntent().hasExtra("webviewUrl") ? getIntent().getStringExtra("webviewUrl") : mUrl;
        recMessage = (RecMessageItem) getIntent().getSerializableExtra("RecMessageItem");
        attachIndex = getIntent().getIntExtra("RecMessageItem_IndexAttach", 0);
        titleName = getIntent().getStringExtra("titleName");
        group = (GroupModel) getIntent().getSerializableExtra("Group");
        // Absent extras leave the menu shown and the page treated as non-hybrid.
        shouldShowMenu = getIntent().getBooleanExtra("should_show_menu", true);
        mAppId = getIntent().getStringExtra("light_app_id");
        isHybridApp = getIntent().getBooleanExtra("extra_Hybrid_app", false);
    }

    public int getTitleBarType() {
        return 0;
    }

    public void onPageStarted() {

    }

    public void onPageFinished() {

    }

    public void onPageError() {

    }

    public void handleBack() {
        // Unlike onKeyDown, this ignores whether the web view handled the back press.
        if (webView != null) {
            webView.onBackPressed();
        }
    }

    @Override
    public TextView getTopLeftButton() {
        // The cast requires the title bar's buttons to be TextViews.
        return (TextView) titleBar.getTopLeftBtn();
    }

    @Override
    public TextView getTopRightButton() {
        return (TextView) titleBar.getTopRightBtn();
    }

    public void setRefreshEnabled(boolean enabled) {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // A title from the intent wins; otherwise page titles are applied through onTitleChanged.
        if (!TextUtils.isEmpty(titleName)) {
            titleBar.setTopTitle(titleName);
        }
    }

    public void onTitleChanged(int newTitle) {

    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The bar is made visible first, then hidden again unless the value is in 0..99; for
        // example 40 shows progress 40, while 100 or -1 hides it.
        progressBar.setVisibility(View.VISIBLE);
        if (newProgress >= 0 && newProgress < 100) {
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTitleChanged(String newTitle) {
        // Page titles apply only when no titleName extra was given and the title bar exists.
        if (TextUtils.isEmpty(titleName) && titleBar != null) {
            titleBar.setTopTitle(newTitle);
        }
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getUrl() {
        // Answers null whatever mUrl holds; the URL reaches the web view through onCreate instead.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to super and then to the web view as well.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_js_bridge_test);
        // Extras come before initActionBar so titleName is set when initTitleBar checks it, and
        // before the load below, which needs mUrl, mAppId and isHybridApp.
        readIntentExtras();
        initActionBar(this);
        webView = findViewById(R.id.wv_simple_webview);
        progressBar = findViewById(R.id.webview_progressbar);
        // This activity is passed for all three arguments, as it implements the callback
        // interfaces the web view calls.
        webView.initialize(this, this, this);
        if (isHybridApp) {
            webView.loadUrlWithTag(mAppId, mUrl);
        } else {
            // Each of the three outcomes loads the URL it is given when non-empty, so even onError
            // still loads its URL; an empty URL leaves the view unloaded.
            new UrlChecker(this, new UrlChecker.Callback() {
                @Override
                public void onWebUrl(final String openWebUrl) {
                    ImageHelper.d("JsBridgeTestActivity", "checkUrl==>openWebUrl");
                    if (!StringUtils2.isEmpty(openWebUrl)) {
                        webView.loadUrl(openWebUrl);
                    }
                }

                @Override
                public void onLocalUrl(final String localurl) {
                    ImageHelper.d("JsBridgeTestActivity", "checkUrl==>localurl");
                    if (!StringUtils2.isEmpty(localurl)) {
                        webView.loadUrl(localurl);
                    }
                }

                @Override
                public void onError(final String url) {
                    ImageHelper.d("JsBridgeTestActivity", "checkUrl==>Error");
                    if (!StringUtils2.isEmpty(url)) {
                        webView.loadUrl(url);
                    }
                }

            }).check(mUrl);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the web view reports it handled back, the key is consumed; otherwise super
            // handles it.
            if (webView.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go both to super and to the shared PermissionManager instance.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override
    public void reload() {


    }

    @Override
    public void setTopTitle(String message) {
        // Unlike onTitleChanged, this replaces the title even when titleName was given.
        if (getTitleBar() != null) {
            getTitleBar().setTopTitle(message);
        }
    }

}
