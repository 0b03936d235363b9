/*
 * Sends a JsonHttpRequest as a POST through the shared NetManager and reports the outcome to a
 * NetworkCallback under a request id. HttpEngine takes ids from a counter and wraps the request's
 * url and params in a Request whose parse turns the raw text into a JSONObject. Its listener
 * stores that object on the request before judging success by the answer's "success" flag.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Sends JsonHttpRequests through the app's NetManager. */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private final HttpEngine engine = new HttpEngine();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public HttpEngine getHttpEngine() {
        return engine;
    }

    public static class HttpEngine {
        /**
         * Shared by every execute call; incrementAndGet gives the first request id 1 and keeps ids
         * distinct across threads.
         */
        private final AtomicInteger ids = new AtomicInteger();

        /** Sends the request; a server answer with success false reaches onFail with its error. */
        public int execute(final JsonHttpRequest httpRequest, Context context, final NetworkCallback<JsonHttpRequest> callback) {
            final int id = ids.incrementAndGet();
            NetManager.getInstance().sendRequest(new Request<JSONObject>(Request.POST, httpRequest.url, new Response.Listener<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject result) {
                    httpRequest.responseJson = result;
                    // optBoolean yields false when "success" is missing, so such an answer goes to
                    // onFail; the error text and errorCode become the AbsException's message and
                    // status code, with a missing errorCode giving 0.
                    if (result.optBoolean("success")) {
                        callback.onSuccess(id, httpRequest);
                    } else {
                        callback.onFail(id, httpRequest, new AbsException(result.optString("error"), result.optInt("errorCode")));
                    }
                }

                @Override
                protected void onFail(NetworkException error) {
                    callback.onFail(id, httpRequest, new AbsException(error));
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    return httpRequest.params;
                }

                @Override
                protected boolean handleRawResultData() {
                    return true;
                }

                @Override
                protected JSONObject parse(String data) {
                    try {
                        // Malformed JSON is rethrown as the unchecked IllegalArgumentException,
                        // since this parse declares no checked exception.
                        return new JSONObject(data);
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });
            return id;
        }
    }
}
