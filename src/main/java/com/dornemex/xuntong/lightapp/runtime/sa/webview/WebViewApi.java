package com.dornemex.xuntong.lightapp.runtime.sa.webview;

/** A light app's web view as the runtime drives it. */
public interface WebViewApi {
    /** Put before the engine's user agent, so pages know the app. */
    String userAgent = "Melvenix/1.0 ";

    /** Runs the script in the page. */
    void callJs(String script);
}
