/*
 * Logs in to a camera device and returns its channel list. It first checks that ip, port, username
 * and password are present and non-empty and that the live manager is initialized. It then calls
 * LiveManagerProvider.login and, if the returned DeviceSession reports a login, fetches the
 * channels by the session key. A failed login is still reported through onSuccess with an empty
 * "cameras" array, so callers must test the array length rather than wait for onFail.
 */
package com.dornemex.xuntong.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.bravolin.hclibrary.DeviceSession;
import com.bravolin.hclibrary.LiveManagerProvider;
import com.bravolin.hclibrary.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 */
public class Login extends BaseJsOperation {

    public Login(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        JSONObject apsObj = request.getParams();
        if (apsObj==null || !apsObj.has("ip") || !apsObj.has("port") || !apsObj.has("username") || !apsObj.has("password")) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }

        String ip = apsObj.getString("ip");
        // getInt accepts a number or a numeric string; any other value throws out of handle
        // instead of reaching onFail.
        int port = apsObj.getInt("port");
        String username = apsObj.getString("username");
        String password = apsObj.getString("password");

        //1.判断是否初始化
        if (!LiveManagerProvider.getInstance().isInitialized() || TextUtils.isEmpty(ip) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            //未初始化或参数为空，提示信息
            response.onFail(mActivity.getString(R.string.ext_339));
            return;
        }
        //2.初始化后，获取设备
        DeviceSession deviceSession = LiveManagerProvider.getInstance().login(ip, port, username, password);
        // Both branches fill this same object, so the JavaScript side always receives a "cameras"
        // key.
        JSONObject json = new JSONObject();
        //3.登录
        if (!deviceSession.isLogin()) {
            //登录失败，返回json
            json.put("cameras", new JSONArray());
        } else {
            //登录后，获取通道
            String key = deviceSession.getKey();
            // Channels are looked up by the session's key, not by the raw credentials.
            JSONArray cameras = LiveManagerProvider.getInstance().getChannelList(key);
            json.put("cameras", cameras);
        }
        response.onSuccess(json);
    }
}
