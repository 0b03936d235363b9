package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.graphics.Bitmap;

/** Told when the web view starts and finishes a page; webView is the engine's own view. */
public interface PageLoadListener {
    void onLoadStarted(Object webView, String url, Bitmap favicon);

    void onLoadFinished(Object webView, String url);
}
