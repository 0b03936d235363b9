/*
 * A FrameLayout that inflates either the X5 or the system WebView layout and forwards page,
 * lifecycle and permission calls to the WebViewApi it finds. Events reach the page only when their
 * type is in enabledEvents, which starts with four types and grows as the auth callback reports
 * subscriptions. It registers on EventBus during construction and unregisters in onDestroy, and
 * Bluetooth changes arrive that way. Callers must still call initialize before loading pages.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.event.BluetoothEvent;
import com.melvenix.android.util.EventBus;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AuthCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.EventDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OperationCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 简单的WebView实现
 */
public class SimpleWebView extends FrameLayout {

    /**
     * Layout type: 1 uses X5, 2 uses the system WebView, and anything else follows
     * AccountManager.isX5Enabled().
     */
    private WebViewApi webView;

    /**
     * Auth types reported by the auth callback are appended in order, and duplicates are kept.
     */
    private List<String> authList = new ArrayList<>();

    /**
     * Event types that onEvent lets through to the page. Subscriptions only add to the set and
     * never remove from it.
     */
    private Set<EventDispatcher.EventType> enabledEvents = new HashSet<>();

    public SimpleWebView(Context context) {
        super(context);
        initView(context, null);
    }

    public SimpleWebView(Context context, AttributeSet arg1) {
        super(context, arg1);
        initView(context, arg1);
    }

    public SimpleWebView(Context context, AttributeSet arg1, int arg2) {
        super(context, arg1, arg2);
        initView(context, arg1);
    }

    /**
     * Attribute 0 of the SimpleWebView styleable picks the layout. Without attributes the type is
     * 0, and the account setting decides. Both layouts must contain a view with id app_detaill_wv
     * that implements WebViewApi, because init uses it at once.
     */
    private void initView(Context context, AttributeSet attrs) {
        int type = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleWebView);
            type = ta.getInt(0, 0);
            ta.recycle();
        }
        switch (type) {
            case 1:
                //X5
                LayoutInflater.from(context).inflate(R.layout.simple_webview_x5, this);
                break;
            case 2:
                //Android Web
                LayoutInflater.from(context).inflate(R.layout.simple_webview, this);
                break;
            default:
                if (AccountManager.isX5Enabled()) {
                    //X5
                    LayoutInflater.from(context).inflate(R.layout.simple_webview_x5, this);
                } else {
                    //Android Web
                    LayoutInflater.from(context).inflate(R.layout.simple_webview, this);
                }
                break;
        }
        webView = (WebViewApi) findViewById(R.id.app_detaill_wv);
        init();
    }


    /**
     * Runs from every constructor, so the auth callback and the EventBus registration exist before
     * any page loads.
     */
    private void init() {
        enabledEvents.add(EventDispatcher.EventType.APPEAR);
        enabledEvents.add(EventDispatcher.EventType.DISAPPEAR);
        enabledEvents.add(EventDispatcher.EventType.ANIMATION_READY);
        enabledEvents.add(EventDispatcher.EventType.ANIMATION_START);
        webView.registerObject(AuthOperation.Callback.class, new AuthCallback() {

            @Override
            public void onResult(String[] authes, String[] subscribeds) {
                // For authes ["a","b"], both are appended and runtime.auth is called once. A null
                // array skips both steps.
                if (authes != null) {
                    for (String authType : authes) {
                        authList.add(authType);
                    }
                    webView.callJs("runtime.auth");
                }

                if (subscribeds != null) {
                    for (String subscribe : subscribeds) {
                        // Names that convert rejects, by throwing or by returning null, are
                        // skipped without stopping the loop.
                        EventDispatcher.EventType subscribeType = null;
                        try {
                            subscribeType = EventDispatcher.EventType.convert(subscribe);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        if (subscribeType != null) {
                            enabledEvents.add(subscribeType);
                        }
                    }
                }
            }
        });
        EventBus.register(this);
    }

    /**
     * Returns false when no web view was found, which lets the host handle back itself.
     */
    public boolean onBackPressed() {
        return webView != null && webView.onBackPressed();
    }

    public void initialize(Activity activity, Object... arg) {
        webView.initialize(activity, arg);
    }

    public <T extends OperationCallback> void registerObject(Class<T> cls, Object object) {
        webView.registerObject(cls, object);
    }

    public void loadUrlWithTag(String tag, String url) {
        webView.loadUrlWithTag(tag, url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public WebViewApi getWebView() {
        return webView;
    }

    public void onNewIntent(Context arg0, Intent arg1) {
        if (webView != null) {
            webView.onNewIntent(arg0, arg1);
        }
    }

    public void loadUrl(String arg) {
        webView.loadUrl(arg);
    }

    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        webView.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * Only BLUETOOTH_CHANGE is mapped. Because it goes through onEvent, the page sees it only
     * after subscribing to BLE_CONNECTION_STATE_CHANGE, which is not in the initial set.
     */
    @Subscribe
    public void onBluetoothEvent(BluetoothEvent arg0) {
        switch (arg0.getType()) {
            case BLUETOOTH_CHANGE:
                onEvent(EventDispatcher.EventType.BLE_CONNECTION_STATE_CHANGE, null);
                break;
        }
    }

    /**
     * Unregisters first, so no Bluetooth event reaches a destroyed web view.
     */
    public void onDestroy() {
        EventBus.unregister(this);
        webView.onDestroy();
    }

    /**
     * Drops any event whose type is not enabled; otherwise the shared dispatcher delivers it to
     * this web view.
     */
    public void onEvent(EventDispatcher.EventType arg0, Object arg1) {
        if (enabledEvents.contains(arg0)) {
            EventDispatcher.getInstance().onEvent(webView, arg0, arg1);
        }
    }

    public void onRequestPermissionsResult(int arg0, String[] arg1, int[] arg2) {
        PermissionManager.getInstance().onRequestPermissionsResult(arg0, arg1, arg2);
    }

    public void reload() {
        webView.reload();
    }

    public void setLongPressSavePicEnable(boolean enable) {
        webView.setLongPressSavePicEnable(enable);
    }

}
