/*
 * Stand-in for the X5 WebView SDK (com.tencent.smtt.sdk.WebView), which is not served: it hands
 * on to Android's own WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> javaScriptInterfaces,
            boolean privateBrowsing) {
        super(context, attrs, defStyle, javaScriptInterfaces, privateBrowsing);
    }

    /** The X5 core's extension; null: no X5 core is loaded, the system engine does the work. */
    public Object getX5WebViewExtension() {
        return null;
    }

    public int getWebScrollY() {
        return getScrollY();
    }
}
