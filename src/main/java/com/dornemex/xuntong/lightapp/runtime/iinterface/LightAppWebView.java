package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.ActivityJsBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.WebErrorListener;

/** A light-app screen's web view, over the system engine or X5. */
public interface LightAppWebView {
    /** Takes the web view in the container of the activity's layout. */
    void init(int containerId, Activity activity);

    Object getRealWebView();

    void setJsBridge(ActivityJsBridge bridge);

    void setErrorListener(WebErrorListener listener);

    void setPageLoadListener(PageLoadListener listener);

    void setOnTouchListener(View.OnTouchListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void loadUrl(String url);

    /** Runs the script in the page. */
    void evaluateJavascript(String script);

    String getUrl();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    void reload();

    void setGoingBack(boolean goingBack);

    /** Whether the page takes the back key itself. */
    boolean isBackIntercepted();

    void disableUseWideViewPort();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBroadcastReceived(Context context, Intent intent);

    void onDestroy();
}
