package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.nio.charset.StandardCharsets;

/** A request to a path of the server with a JSON body (none when empty); the answer's data as text. */
public class JSONRequest extends Request<String> {
    private final String json;

    public JSONRequest(int method, String path, String json, Response.Listener<String> listener) {
        super(method, UrlUtils.buildUrl(path), listener);
        this.json = json;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected String parse(String data) {
        return data;
    }
}
