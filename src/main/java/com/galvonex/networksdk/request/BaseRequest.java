package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

/**
 * A form request that RequestExecutor sends: its method, its URL (fixed, or made by getUrl), its
 * parameters, and parse, which reads the "data" part of the server's answer.
 */
public abstract class BaseRequest {
    private final int method;
    private final String url;
    private final Response.Listener<?> callback;

    public BaseRequest(int method, String url, Response.Listener<?> callback) {
        this.method = method;
        this.url = url;
        this.callback = callback;
    }

    public BaseRequest(int method, Response.Listener<?> callback) {
        this(method, null, callback);
    }

    protected String getUrl() {
        return url;
    }

    /** True when the signed-in user's common parameters go along with the request's own. */
    protected boolean needsCommonParams() {
        return false;
    }

    public Map<String, String> getParams() {
        return null;
    }

    protected abstract Object parse(String rawString) throws NetworkException;

    int getMethod() {
        return method;
    }

    Response.Listener<?> getCallback() {
        return callback;
    }
}
