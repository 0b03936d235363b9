package com.dornemex.eas.eclite.support.net;

import com.dornemex.app.base.api.message.BaseRequest;
import com.dornemex.app.base.api.message.BaseResponse;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.Map;

/** Sends a request on the calling thread (a background task) and fills its response. */
public final class NetClient {
    private NetClient() {
    }

    public static void send(BaseRequest request, BaseResponse response) {
        Response<String> result = post(request.getPath(), request.getParams());
        if (result.isSuccess()) {
            response.setResult(true, null);
            if (result.getResult() != null) {
                response.decode(result.getResult());
            }
        } else {
            response.setResult(false, result.getError().getMessage());
        }
    }

    /** POSTs the form parameters to the path on the calling thread; the answer's data as text. */
    static Response<String> post(String path, final Map<String, String> params) {
        Request<String> http = new Request<String>(Request.POST, UrlUtils.buildUrl(path), null) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected String parse(String data) {
                return data;
            }
        };
        return NetManager.getInstance().performRequest(http);
    }
}
