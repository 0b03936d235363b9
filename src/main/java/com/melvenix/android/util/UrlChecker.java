package com.melvenix.android.util;

import android.app.Activity;
import android.text.TextUtils;

/** Sorts a URL before it is loaded: a web URL, a local one, or one it cannot tell. */
public class UrlChecker {
    private final Activity activity;
    private final Callback callback;

    public interface Callback {
        void onWebUrl(String url);

        void onLocalUrl(String url);

        void onError(String url);
    }

    public UrlChecker(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void check(String url) {
        if (TextUtils.isEmpty(url)) {
            callback.onError(url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            callback.onWebUrl(url);
        } else if (url.startsWith("file://") || url.startsWith("content://")) {
            callback.onLocalUrl(url);
        } else {
            callback.onError(url);
        }
    }
}
