package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The hybrid web view's JS bridge. The page calls
 * prompt("XuntongJSBridge:" + JSON.stringify({action, params, callbackId})); the chrome client hands the
 * message here. The action is an operation of JsBridgeRegistry, made with the web view's registered
 * objects (a Map from class to object) as its argument and run on the main thread; the answer comes
 * back through window.XuntongJSBridge.onResponse(callbackId, {success, data, error}).
 *
 * @param <T> the engine's web view
 */
public class JsCallJava<T extends WebView> {
    public static final String PROMPT_PREFIX = "XuntongJSBridge:";

    private final ThreadPoolExecutor threadPool;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> pendingCalls = new ArrayList<>();
    private final Set<String> droppedCallbacks = new HashSet<>();
    private T webView;
    private Activity activity;
    private Map<Class, Object> callbackMap;
    private BaseJsOperation lastOperation;

    public JsCallJava(ThreadPoolExecutor threadPool) {
        this.threadPool = threadPool;
    }

    public void setActivity(Activity activity, Map<Class, Object> callbackMap) {
        this.activity = activity;
        this.callbackMap = callbackMap;
    }

    /** The page is loaded: the calls to its functions made before run now. */
    public void onPageFinished(T view) {
        webView = view;
        for (String method : new ArrayList<>(pendingCalls)) {
            callJs(method);
        }
        pendingCalls.clear();
    }

    /** Calls the page's function of that name, if the page has one. */
    public void callJs(String method) {
        if (webView == null) {
            pendingCalls.add(method);
            return;
        }
        webView.evaluateJavascript("try { if (typeof " + method + " === 'function') { " + method + "(); } } catch (e) {}", null);
    }

    public void removeJsCallback(String callbackId) {
        droppedCallbacks.add(callbackId);
    }

    /** A prompt from the page: true when it was a bridge call (answered later), false for a plain prompt. */
    public boolean call(final T view, String message) {
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        webView = view;
        final String json = message.substring(PROMPT_PREFIX.length());
        threadPool.execute(() -> {
            JSONObject call;
            try {
                call = new JSONObject(json);
            } catch (JSONException e) {
                return;
            }
            final JSONObject parsed = call;
            main.post(() -> dispatch(parsed));
        });
        return true;
    }

    private void dispatch(JSONObject call) {
        String action = call.optString("action");
        String callbackId = call.optString("callbackId");
        JsResponse response = new JsResponse(callbackId, this::answer);
        JsRequest request = new JsRequest(action, call.optJSONObject("params"), callbackId);
        Class<? extends BaseJsOperation> cls = JsBridgeRegistry.getInstance().getJsMethods().get(action);
        if (cls == null) {
            response.onFail("unknown action: " + action);
            return;
        }
        try {
            lastOperation = cls.getConstructor(Activity.class, Object[].class)
                    .newInstance(activity, new Object[]{callbackMap});
        } catch (Exception e) {
            response.onFail(String.valueOf(e.getMessage()));
            return;
        }
        lastOperation.run(request, response);
        if (!response.isAsync()) {
            response.onSuccess(null);
        }
    }

    private void answer(String callbackId, JSONObject answer) {
        if (webView == null || droppedCallbacks.remove(callbackId)) {
            return;
        }
        webView.evaluateJavascript("window.XuntongJSBridge && window.XuntongJSBridge.onResponse && "
                + "window.XuntongJSBridge.onResponse(" + JSONObject.quote(callbackId) + ", " + answer + ")", null);
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (lastOperation != null) {
            lastOperation.onActivityResult(requestCode, resultCode, data);
        }
    }
}
