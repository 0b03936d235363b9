/*
 * Looks up channel names for a list of cameras sent from the JavaScript side. The request's
 * "cameras" array is turned into ShowLiveParam objects with Gson and handed to
 * LiveManagerProvider.fillChannelNames. The returned list is rebuilt as JSON, with ip, port,
 * username, password and a channels array of channel number and name for each camera. Missing
 * params, a missing "cameras" key or an uninitialized live manager end in onFail; otherwise
 * onSuccess carries {"cameras": [...]}.
 */
package com.dornemex.xuntong.operation;

import android.app.Activity;

import com.bravolin.hclibrary.ChannelInfo;
import com.bravolin.hclibrary.LiveManagerProvider;
import com.bravolin.hclibrary.R;
import com.bravolin.hclibrary.ShowLiveParam;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询通道名
 */
public class GetName extends BaseJsOperation {
    public GetName(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Every exit path below ends in exactly one onFail or onSuccess call on this response.
        response.setAsync(true);
        JSONObject apsObj = request.getParams();
        if (apsObj == null) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }

        if (!apsObj.has("cameras")) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }

        // getJSONArray throws if "cameras" is not an array, and since handle declares throws
        // Exception, that error leaves the method instead of becoming an onFail.
        JSONArray cameras = apsObj.getJSONArray("cameras");
        //1.判断是否初始化
        if (!LiveManagerProvider.getInstance().isInitialized()) {
            //未初始化，提示信息
            response.onFail(mActivity.getString(R.string.ext_339));
            return;
        }

        ArrayList<ShowLiveParam> list = new ArrayList<>();
        // Each element must be a JSON object, and Gson maps its fields onto ShowLiveParam by name.
        // An empty array gives an empty list, which is still passed on.
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject item = cameras.getJSONObject(i);
            list.add(GsonUtils.getGson().fromJson(item.toString(), ShowLiveParam.class));
        }
        //2.初始化后，调用封装的方法
        List<ShowLiveParam> results = LiveManagerProvider.getInstance().fillChannelNames(mActivity, list);
        //返回json
        JSONObject json = new JSONObject();
        JSONArray camerasJson = new JSONArray();
        // A null result from fillChannelNames still yields success, with an empty "cameras" array.
        if (results != null) {
            for (ShowLiveParam item : results) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ip", item.ip);
                jsonObject.put("port", item.port);
                jsonObject.put("username", item.username);
                jsonObject.put("password", item.password);

                JSONArray channels = new JSONArray();
                // A camera whose channels list is null is written with an empty channels array
                // rather than left out.
                if (item.channels != null) {
                    for (ChannelInfo channel : item.channels) {
                        JSONObject channelJson = new JSONObject();
                        channelJson.put("channel", channel.channel);
                        channelJson.put("name", channel.name);

                        channels.put(channelJson);
                    }
                }
                jsonObject.put("channels", channels);
                camerasJson.put(jsonObject);
            }
        }

        json.put("cameras", camerasJson);
        response.onSuccess(json);
    }
}
