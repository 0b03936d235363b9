/*
 * Serves as the chrome client of the hybrid web view: load progress and received titles go to the
 * HybridModule when one is given, and JavaScript prompts that carry bridge calls go to JsCallJava.
 * setCallbackMap has to come before setJsCallJava, since the map is handed to JsCallJava only at
 * the moment it is attached.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.HybridModule;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsCallJava;

import java.util.Map;

/** The hybrid web view's chrome client: progress and title to the host, the page's bridge calls (prompts) to JsCallJava. */
public class HybridChromeClient extends WebChromeClient {
    private final Activity activity;
    private final HybridModule hybridModule;
    private Map<Class, Object> callbackMap;
    private JsCallJava jsCallJava;
    private HybridWebViewClient webViewClient;

    public HybridChromeClient(Activity activity, HybridModule hybridModule) {
        this.activity = activity;
        this.hybridModule = hybridModule;
    }

    public void setCallbackMap(Map<Class, Object> callbackMap) {
        this.callbackMap = callbackMap;
    }

    /**
     * Hands JsCallJava this client's activity and the map held now; a later setCallbackMap does
     * not reach it.
     */
    public void setJsCallJava(JsCallJava jsCallJava) {
        this.jsCallJava = jsCallJava;
        jsCallJava.setActivity(activity, callbackMap);
    }

    public void setWebViewClient(HybridWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (hybridModule != null) {
            hybridModule.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (hybridModule != null) {
            hybridModule.onTitleChanged(title);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // A bridge prompt is confirmed with an empty string, so no dialog appears and the page's
        // prompt returns at once; the real answer comes later through onResponse. Any other prompt
        // keeps the default behavior.
        if (jsCallJava != null && jsCallJava.call(view, message)) {
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (jsCallJava != null) {
            jsCallJava.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only drops the web view client reference; JsCallJava and the HybridModule stay attached.
     */
    public void onDestroy() {
        webViewClient = null;
    }
}
