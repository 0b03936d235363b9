/*
 * Adapts a BaseRequest into an anonymous Request and sends it through NetManager, so the
 * BaseRequest's callback hears the outcome on the main thread. The adapter takes method, URL and
 * callback from the BaseRequest, adds the signed-in user's id and eid to the parameters when it
 * asks for them, and routes parsing of the "data" part to BaseRequest.parse.
 */
package com.galvonex.networksdk.request;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Sends BaseRequests through NetManager; the callback hears the outcome on the main thread. */
public class RequestExecutor {
    private static final RequestExecutor INSTANCE = new RequestExecutor();

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void execute(final BaseRequest request) {
        NetManager.getInstance().sendRequest(new Request<Object>(request.getMethod(), request.getUrl(),
                (Response.Listener<Object>) request.getCallback()) {
            @Override
            public Map<String, String> getParams() {
                // Common parameters go in first, so a request's own "userId" or "eid" overrides
                // them; a null value is later left out of the encoded query.
                Map<String, String> params = new HashMap<>();
                if (request.needsCommonParams()) {
                    CurrentUserHolder me = CurrentUserHolder.get();
                    params.put("userId", me.id);
                    params.put("eid", me.open_eid);
                }
                Map<String, String> own = request.getParams();
                if (own != null) {
                    params.putAll(own);
                }
                return params;
            }

            @Override
            protected Object parse(String data) {
                throw new UnsupportedOperationException();
            }

            // Overridden so parsing reaches BaseRequest.parse; performRequest calls parseData, not
            // parse.
            @Override
            public Object parseData(String data) throws NetworkException {
                return request.parse(data);
            }
        });
    }

    private final AtomicLong ids = new AtomicLong();

    /** Sends the request off the main thread; returns its id. */
    public long enqueue(Request<?> request) {
        NetManager.getInstance().sendRequest(request);
        return ids.incrementAndGet();
    }
}
