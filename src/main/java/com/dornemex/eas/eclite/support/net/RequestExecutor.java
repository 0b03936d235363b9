package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Sends a NetRequest on the calling thread (a background task) and fills its response. */
public final class RequestExecutor {
    private RequestExecutor() {
    }

    public static void execute(final NetRequest request, NetResponse response) {
        Request<String> http = new Request<String>(Request.POST, UrlUtils.buildUrl(request.getPath()), null) {
            @Override
            public Map<String, String> getParams() {
                return request.getParams();
            }

            @Override
            protected String parse(String data) {
                return data;
            }
        };
        Response<String> result = NetManager.getInstance().performRequest(http);
        if (!result.isSuccess()) {
            response.setResult(false, result.getError().getMessage());
            return;
        }
        response.setResult(true, null);
        try {
            response.decode(result.getResult() == null ? null : new JSONObject(result.getResult()));
        } catch (JSONException e) {
            response.setResult(false, e.getMessage());
        }
    }
}
