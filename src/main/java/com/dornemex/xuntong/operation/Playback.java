/*
 * Opens recorded playback for one channel of a camera between a start and an end time. It requires
 * channel, start, end and the four credentials, and it requires the live manager to be
 * initialized. It logs in through LiveManagerProvider and treats a login id of -1 as failure. On
 * success it passes the session's login id, the channel, an optional name and the raw start and
 * end strings to startPlayback, then replies onSuccess with no data.
 */
package com.dornemex.xuntong.operation;

import android.app.Activity;

import com.bravolin.hclibrary.DeviceSession;
import com.bravolin.hclibrary.LiveManagerProvider;
import com.bravolin.hclibrary.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

/**
 * 回放组件
 */
public class Playback extends BaseJsOperation {
    public Playback(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        response.setAsync(true);
        JSONObject apsObj = request.getParams();
        if (apsObj == null) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        if (!apsObj.has("channel") || !apsObj.has("start") || !apsObj.has("end")) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        if (!apsObj.has("ip") || !apsObj.has("port") || !apsObj.has("username") || !apsObj.has("password")) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        String ip = apsObj.getString("ip");
        int port = apsObj.getInt("port");
        String username = apsObj.getString("username");
        String password = apsObj.getString("password");

        // Only the channel fallback below uses this key.
        String key = DeviceSession.buildKey(ip, port, username, password);
        //1.判断是否初始化
        if (!LiveManagerProvider.getInstance().isInitialized()) {
            //未初始化，提示信息
            response.onFail(mActivity.getString(R.string.ext_339));
            return;
        }
        //2.初始化后，获取设备
        DeviceSession deviceSession = LiveManagerProvider.getInstance().login(ip, port, username, password);

        //3.获取是否登录
        int loginId = deviceSession.login();
        // -1 is the only value treated as a failed login; any other id goes on to playback.
        if (loginId == -1) {
            //未登录成功
            response.onFail(mActivity.getString(R.string.login_fail));
            return;
        }
        // "channel" is required above, so the start channel for this key is used only when its
        // value cannot be read as an int, such as a non-numeric string.
        int channel = apsObj.optInt("channel", LiveManagerProvider.getInstance().getStartChannel(key));
        String start = apsObj.getString("start");
        String end = apsObj.getString("end");
        // name is optional and defaults to an empty string. start and end are passed on as given,
        // with no format check here.
        String name = apsObj.optString("name", "");
        //4.开始回放
        LiveManagerProvider.getInstance().startPlayback(mActivity, deviceSession.getLoginId(), channel, name, start, end);
        response.onSuccess(null);
    }
}
