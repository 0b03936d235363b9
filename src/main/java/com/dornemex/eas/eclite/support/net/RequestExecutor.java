/*
 * Blocks on NetClient.post, then either marks the response failed with the network error, or marks
 * it successful before decoding the body as JSON.
 */
package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;


/** Sends a NetRequest on the calling thread (a background task) and fills its response. */
public final class RequestExecutor {
    private RequestExecutor() {
    }

    public static void execute(NetRequest request, NetResponse response) {
        Response<String> result = NetClient.post(request.getPath(), request.getParams());
        if (!result.isSuccess()) {
            response.setResult(false, result.getError().getMessage());
            return;
        }
        // Success is set first so that decode runs on a successful response. A body that is not
        // JSON, such as a plain-text reply, turns it back to failure with the parser's message.
        response.setResult(true, null);
        try {
            response.decode(result.getResult() == null ? null : new JSONObject(result.getResult()));
        } catch (JSONException e) {
            response.setResult(false, e.getMessage());
        }
    }
}
