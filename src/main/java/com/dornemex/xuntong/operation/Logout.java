/*
 * Logs out of a camera device identified by ip, port, username and password, which are passed
 * straight to LiveManagerProvider.logout. Its boolean result becomes onSuccess with no data or
 * onFail with an empty message. Missing params fail with the parameter-error string.
 */
package com.dornemex.xuntong.operation;

import android.app.Activity;

import com.bravolin.hclibrary.LiveManagerProvider;
import com.bravolin.hclibrary.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

/**
 * 登出
 */
public class Logout extends BaseJsOperation {
    public Logout(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        mResponse.setAsync(true);
        JSONObject apsObj = request.getParams();
        if (apsObj==null || !apsObj.has("ip") || !apsObj.has("port") || !apsObj.has("username") || !apsObj.has("password")) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }

        String ip = apsObj.getString("ip");
        int port = apsObj.getInt("port");
        String username = apsObj.getString("username");
        String password = apsObj.getString("password");

        // No isInitialized or empty-string check runs first, so whatever strings were sent go to
        // logout and the outcome rests on what it returns.
        boolean result = LiveManagerProvider.getInstance().logout(ip, port, username, password);
        if (result) {
            response.onSuccess(null);
        } else {
            // With an empty message, JavaScript sees a failure without any reason text.
            response.onFail("");
        }
    }
}
