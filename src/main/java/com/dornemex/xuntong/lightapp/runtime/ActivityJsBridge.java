package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.MessageItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppWebView;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeRegistry;
import com.dornemex.xuntong.lightapp.runtime.sa.host.LightAppHost;
import com.dornemex.xuntong.lightapp.runtime.sa.host.LightAppPage;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.im.forward.ForwardHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The JS bridge of a light-app screen. The page calls
 * window.XuntongJSBridgeNative.call(action, paramsJson, callbackId); the action is an operation of
 * JsBridgeRegistry, or else a public method action(JsRequest, JsResponse) of the screen. The answer
 * comes back through window.XuntongJSBridge.onResponse(callbackId, {success, data, error}).
 */
public class ActivityJsBridge {
    public static final String JS_NAME = "XuntongJSBridgeNative";

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private LightAppHost host;
    private LightAppWebView webView;
    private BaseJsOperation lastOperation;
    private boolean active;

    public ActivityJsBridge(Activity activity) {
        this.activity = activity;
    }

    public void setHost(LightAppHost host) {
        this.host = host;
    }

    public void setWebView(LightAppWebView webView) {
        this.webView = webView;
    }

    /** Called by the page, on a thread of the engine; the call runs on the main thread. */
    @JavascriptInterface
    public void call(final String action, final String params, final String callbackId) {
        main.post(() -> dispatch(action, params, callbackId));
    }

    void dispatch(String action, String params, String callbackId) {
        JSONObject json = null;
        JsResponse response = new JsResponse(callbackId, this::answer);
        try {
            if (params != null && !params.isEmpty()) {
                json = new JSONObject(params);
            }
        } catch (JSONException e) {
            response.onFail("bad params");
            return;
        }
        JsRequest request = new JsRequest(action, json, callbackId);
        Class<? extends BaseJsOperation> cls = JsBridgeRegistry.getInstance().getJsMethods().get(action);
        try {
            if (cls != null) {
                lastOperation = cls.getConstructor(Activity.class, Object[].class)
                        .newInstance(activity, new Object[]{host});
                lastOperation.run(request, response);
            } else {
                Method m = activity.getClass().getMethod(action, JsRequest.class, JsResponse.class);
                m.invoke(activity, request, response);
            }
        } catch (NoSuchMethodException e) {
            response.onFail("unknown action: " + action);
            return;
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            response.onFail(String.valueOf(cause.getMessage()));
            return;
        }
        if (!response.isAsync()) {
            response.onSuccess(null);
        }
    }

    private void answer(String callbackId, JSONObject answer) {
        if (!active || webView == null) {
            return;
        }
        webView.evaluateJavascript("window.XuntongJSBridge && window.XuntongJSBridge.onResponse && "
                + "window.XuntongJSBridge.onResponse(" + JSONObject.quote(callbackId) + ", " + answer + ")");
    }

    /** The screen's web view is ready (activate) or gone (deactivate): answers reach the page only between. */
    public void activate(int type) {
        active = true;
    }

    public void deactivate(int type) {
        active = false;
    }

    /** Whether the page takes the back key itself; no page of the app asks to. */
    public boolean isBackIntercepted() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return isBackIntercepted() && keyCode == KeyEvent.KEYCODE_BACK;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lastOperation != null) {
            lastOperation.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String pageUrl() {
        String url = host instanceof LightAppPage ? ((LightAppPage) host).getUrl() : null;
        return url == null && webView != null ? webView.getUrl() : url;
    }

    /** Shares the page's link through the apps that take text. */
    public void share(MessageItem messageItem, int attachIndex, GroupModel group) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, pageUrl());
        activity.startActivity(Intent.createChooser(send, null));
    }

    /** Forwards the page (its title and URL) as a link message (type 7) through the forward picker. */
    public void forward(MessageItem messageItem, int attachIndex, GroupModel group) {
        RecMessageItem link = new RecMessageItem();
        link.msgType = 7;
        link.content = activity instanceof LightAppActivity ? ((LightAppActivity) activity).titleName : null;
        com.google.gson.JsonObject param = new com.google.gson.JsonObject();
        param.addProperty("title", link.content);
        param.addProperty("webpageUrl", pageUrl());
        link.paramJson = param.toString();
        ForwardHelper.forwardMsg(activity, link, 0, group, false);
    }

    public void onDestroy() {
        active = false;
        lastOperation = null;
    }
}
