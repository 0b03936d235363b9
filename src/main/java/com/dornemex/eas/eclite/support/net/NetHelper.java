/*
 * Builds a POST Request to the request's path with its form parameters and queues it on
 * NetManager. The network layer hands the raw text to parse, which decodes into the caller's
 * response object, and then calls onSuccess or onFail. Both record the outcome on that same
 * response and pass it to the callback.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a NetRequest through the network layer and fills the given NetResponse with the answer,
 * then hands it to the callback on the main thread.
 */
public class NetHelper {
    public static void send(Activity activity, final NetRequest request, final NetResponse response,
                            final NetCallback callback) {
        Response.Listener<NetResponse> listener = new Response.Listener<NetResponse>() {
            @Override
            protected void onSuccess(NetResponse result) {
                // parse has already filled response, so its decoded fields are in place by the
                // time the callback sees success.
                response.setResult(true, null);
                callback.onResult(response);
            }

            @Override
            protected void onFail(NetworkException error) {
                // Whatever decode set before a failure stays on the response, next to the error
                // message.
                response.setResult(false, error.getMessage());
                callback.onResult(response);
            }
        };
        NetManager.getInstance().sendRequest(new Request<NetResponse>(Request.POST,
                UrlUtils.buildUrl(request.getPath()), listener) {
            @Override
            public Map<String, String> getParams() {
                return request.getParams();
            }

            @Override
            protected NetResponse parse(String data) throws ParseException {
                // A null body reaches decode as null. Text that is not JSON, or a JSONException
                // thrown by decode, becomes a ParseException for the network layer to handle.
                try {
                    response.decode(data == null ? null : new JSONObject(data));
                } catch (JSONException e) {
                    throw new ParseException(e.getMessage());
                }
                return response;
            }
        });
    }
}
