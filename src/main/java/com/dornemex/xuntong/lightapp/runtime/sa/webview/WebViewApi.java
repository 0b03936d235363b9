package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import java.io.InputStream;

/** A light app's web view as the hybrid runtime (SimpleWebView) drives it, over either engine. */
public interface WebViewApi {
    /** Put before the engine's user agent, so pages know the app. */
    String userAgent = "Melvenix/1.0 ";

    /** Sets the view up for the activity; args are the host's callbacks (HybridModule, ScrollListener, ...). */
    void initialize(Activity activity, Object... args);

    /** Goes back in the page or its history; false when there is nothing to go back to. */
    boolean onBackPressed();

    /** An object the bridge's operations look up by its class (e.g. AuthOperation.Callback). */
    void registerObject(Class cls, Object obj);

    void addHandler(Object handler);

    void loadUrlWithTag(String tag, String url);

    void loadUrl(String url);

    String getUrl();

    void reload();

    Context getActivity();

    void onNewIntent(Context context, Intent intent);

    /** Makes the bridge's method of that name callable from the page. */
    void callJs(String method);

    /** Drops a page callback that will not be answered. */
    void removeJsCallback(String callbackId);

    /** Runs the script in the page. */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    InputStream getResourceStream(String url);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setLongPressSavePicEnable(boolean enable);

    void onDestroy();
}
