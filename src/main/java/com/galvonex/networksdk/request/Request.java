package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the app's server. The server answers {"success", "errorCode", "error", "data"};
 * parse reads the "data" part.
 */
public abstract class Request<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Response.Listener<T> listener;

    public Request(int method, String url, Response.Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Response.Listener<T> getListener() {
        return listener;
    }

    /** Form parameters: the query of a GET, the body of a POST. */
    public Map<String, String> getParams() {
        return null;
    }

    /** Headers of the request; a request adds its own to the map. */
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /** True when parse reads the server's whole answer rather than its "data" part. */
    protected boolean handleRawResultData() {
        return false;
    }

    public final boolean isRawResult() {
        return handleRawResultData();
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() throws NetworkException {
        String query = encodeParams();
        return query == null ? new byte[0] : query.getBytes(StandardCharsets.UTF_8);
    }

    /** The parameters as a URL-encoded query, or null when there are none. */
    public String encodeParams() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    protected abstract T parse(String data) throws ParseException;

    /** Reads the "data" part of the server's answer. */
    public T parseData(String data) throws NetworkException {
        return parse(data);
    }
}
