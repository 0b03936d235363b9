/*
 * Wraps an Android WebView as a LightAppWebView for a light-app screen. init must run first: it
 * takes or creates the engine's view, turns on JavaScript, DOM storage and the wide viewport,
 * prefixes the user agent, and installs a page client and a chrome client. The page client reads
 * the listener fields only when a page event arrives, so listeners may be set before or after
 * init. setJsBridge then exposes the bridge to the page and tells a LightAppActivity the view is
 * ready, and onDestroy tears the chrome client and the view down. The other methods forward
 * straight to the WebView.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.WebErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewApi;

/** A light-app screen's web view on Android's own engine. */
public class SystemLightAppWebView implements LightAppWebView {
    /**
     * Kept so the chrome client's progress callback and the ready and destroy notices can reach a
     * LightAppActivity; for any other activity those calls are skipped.
     */
    protected final Activity activity;
    /**
     * Null until init runs, so every method that touches the view, setJsBridge and the touch and
     * long-click setters included, needs init first.
     */
    protected WebView webView;
    private PageLoadListener pageLoadListener;
    private WebErrorListener errorListener;
    private ActivityJsBridge bridge;
    /**
     * Set through setGoingBack and cleared on every finished page.
     */
    private boolean goingBack;
    /**
     * Held so that onDestroy can release a LightAppWebViewChromeClient.
     */
    private WebChromeClient chromeClient;

    public SystemLightAppWebView(Activity activity) {
        this.activity = activity;
    }

    /** The engine's view when the layout holds none. */
    protected WebView createWebView(Activity activity) {
        return new WebView(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void init(int containerId, Activity activity) {
        // The container must be either a WebView, which is used as is, or a ViewGroup that
        // receives a new full-size view from createWebView.
        View container = activity.findViewById(containerId);
        if (container instanceof WebView) {
            webView = (WebView) container;
        } else {
            webView = createWebView(activity);
            ((ViewGroup) container).addView(webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // The WebViewApi prefix goes in front of the engine's default agent, which stays at the
        // end of the string.
        webView.getSettings().setUserAgentString(WebViewApi.userAgent + webView.getSettings().getUserAgentString());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (pageLoadListener != null) {
                    pageLoadListener.onLoadStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page ends any back navigation before the listener hears of it.
                goingBack = false;
                if (pageLoadListener != null) {
                    pageLoadListener.onLoadFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of subresources such as images or scripts are dropped; only a failed main
                // document reaches the listener, as its error code and URL.
                if (errorListener != null && request.isForMainFrame()) {
                    errorListener.onReceivedError(error.getErrorCode(), request.getUrl().toString());
                }
            }
        });
        // A light-app screen's client also puts the page's title in the title bar and shows its alerts.
        chromeClient = activity instanceof LightAppActivity ? new LightAppWebViewChromeClient((LightAppActivity) activity) {
            // The anonymous subclass keeps the title and alert handling of
            // LightAppWebViewChromeClient and passes the load progress, 0 to 100, to the
            // activity's updateProgress.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ((LightAppActivity) activity).updateProgress(newProgress);
            }
        } : new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public Object getRealWebView() {
        return webView;
    }

    /** The bridge is the page's window.XuntongJSBridgeNative; with it the web view is ready. */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void setJsBridge(ActivityJsBridge bridge) {
        this.bridge = bridge;
        // The bridge learns its web view before the page can reach it, and the activity is told
        // only after the interface has been added.
        bridge.setWebView(this);
        webView.addJavascriptInterface(bridge, ActivityJsBridge.JS_NAME);
        if (activity instanceof LightAppActivity) {
            ((LightAppActivity) activity).onWebViewReady();
        }
    }

    @Override
    public void setErrorListener(WebErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setPageLoadListener(PageLoadListener listener) {
        pageLoadListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        webView.setOnTouchListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void setGoingBack(boolean goingBack) {
        this.goingBack = goingBack;
    }

    @Override
    public boolean isBackIntercepted() {
        // False while no bridge has been set.
        return bridge != null && bridge.isBackIntercepted();
    }

    @Override
    public void disableUseWideViewPort() {
        webView.getSettings().setUseWideViewPort(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
    }

    @Override
    public void onDestroy() {
        // The activity is told first, while the view still exists; loading stops before destroy,
        // and the view must not be used afterwards.
        if (activity instanceof LightAppActivity) {
            ((LightAppActivity) activity).onWebViewDestroy();
        }
        if (chromeClient instanceof LightAppWebViewChromeClient) {
            ((LightAppWebViewChromeClient) chromeClient).onDestroy();
        }
        webView.stopLoading();
        webView.destroy();
    }
}
