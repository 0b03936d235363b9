/*
 * Opens a live preview of several cameras at once. The request's "cameras" array is converted
 * element by element into ShowLiveParam objects with Gson and handed, with an optional title, to
 * LiveManagerProvider.startMultiPreview. Missing params or cameras fail with the parameter-error
 * string, and an uninitialized manager fails with a separate message. Otherwise the reply is
 * onSuccess with no data, sent right after the preview call returns.
 */
package com.dornemex.xuntong.operation;

import android.app.Activity;

import com.bravolin.hclibrary.LiveManagerProvider;
import com.bravolin.hclibrary.R;
import com.bravolin.hclibrary.ShowLiveParam;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowLive extends BaseJsOperation {
    public ShowLive(Activity activity, Object... args) {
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
        if(!apsObj.has("cameras")) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        JSONArray cameras = apsObj.getJSONArray("cameras");
        if (cameras == null) {
            response.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        //1.判断是否初始化
        if (!LiveManagerProvider.getInstance().isInitialized()) {
            //未初始化，提示信息
            response.onFail(mActivity.getString(R.string.ext_339));
            return;
        }
        // title is optional; when the key is absent, the preview gets an empty title.
        String title = "";
        if (apsObj.has("title")) {
            title = apsObj.optString("title", "");
        }
        ArrayList<ShowLiveParam> list = new ArrayList<>();
        // An empty cameras array still reaches startMultiPreview, as an empty list.
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject item = cameras.getJSONObject(i);
            list.add(GsonUtils.getGson().fromJson(item.toString(), ShowLiveParam.class));
        }
        //2.初始化后，打开直播
        LiveManagerProvider.getInstance().startMultiPreview(mActivity, list, title);
        mResponse.onSuccess(null);
    }
}
