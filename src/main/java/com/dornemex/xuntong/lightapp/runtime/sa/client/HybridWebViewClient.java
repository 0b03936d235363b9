package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsCallJava;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.handler.HybridHandler;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * The hybrid web view's client: tells the bridge and the host's WebViewController when a page is
 * loaded, and lets the HybridHandlers serve resources. args are the host's callbacks as the web view
 * got them, then its SettingsCallback and chrome client.
 */
public class HybridWebViewClient extends WebViewClient {
    private final Activity activity;
    private final List<HybridHandler> handlers = new CopyOnWriteArrayList<>();
    private WebViewController webViewController;
    private JsCallJava jsCallJava;

    public HybridWebViewClient(Activity activity, Object... args) {
        this.activity = activity;
        for (Object o : args) {
            if (o instanceof WebViewController) {
                webViewController = (WebViewController) o;
            }
        }
    }

    public void setJsCallJava(JsCallJava jsCallJava) {
        this.jsCallJava = jsCallJava;
    }

    public void addHybridHandler(HybridHandler handler) {
        handlers.add(handler);
    }

    /** The page takes the back key itself only through its own history; nothing here intercepts it. */
    public boolean goBackIfPossible() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPageFinished(WebView view, String url) {
        if (jsCallJava != null) {
            jsCallJava.onPageFinished(view);
        }
        if (webViewController != null) {
            webViewController.onPageLoaded();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = getResponse(request.getUrl().toString());
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    public WebResourceResponse getResponse(String url) {
        for (HybridHandler handler : handlers) {
            WebResourceResponse response = handler.getResponse(url);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    /** A broadcast the host passed on (network state, invitations); the host tells the page of them as events. */
    public void handleIntent(Context context, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        handlers.clear();
    }
}
