package com.dornemex.xuntong.lightapp.runtime.x5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.SystemLightAppWebView;

/** A light-app screen's web view on the X5 engine (com.tencent.smtt). */
public class X5LightAppWebView extends SystemLightAppWebView {
    public X5LightAppWebView(Activity activity) {
        super(activity);
    }

    @Override
    protected android.webkit.WebView createWebView(Activity activity) {
        return new com.tencent.smtt.sdk.WebView(activity);
    }
}
