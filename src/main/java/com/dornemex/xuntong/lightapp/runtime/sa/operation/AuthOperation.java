package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * "auth": the page names the bridge methods it uses ({@code authes}) and the events it subscribes to
 * ({@code subscribeds}); the web view's registered Callback is told. The bridge passes the web view's
 * registered objects (a Map from class to object) as the first argument.
 */
public class AuthOperation extends BaseJsOperation {
    public interface Callback extends OperationCallback {
        void onResult(String[] authes, String[] subscribeds);
    }

    public AuthOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        Object callback = mArgs.length > 0 && mArgs[0] instanceof Map ? ((Map) mArgs[0]).get(Callback.class) : null;
        if (callback instanceof Callback) {
            ((Callback) callback).onResult(strings(params.optJSONArray("authes")), strings(params.optJSONArray("subscribeds")));
        }
        response.onSuccess(null);
    }

    private static String[] strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] out = new String[array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.optString(i);
        }
        return out;
    }
}
