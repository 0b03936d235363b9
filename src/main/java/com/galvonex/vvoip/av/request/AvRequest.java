/*
 * Builds POST requests for call and meeting endpoints. The path becomes a full URL, param collects
 * form fields in a chain, and send queues the request with the shared network manager. The
 * answer's data text is parsed into a JSON object.
 */
package com.galvonex.vvoip.av.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A call or meeting request to the server: POST of the given fields, the answer's data as JSON. */
public class AvRequest extends Request<JSONObject> {
    /**
     * getParams returns this map as it is; a repeated key keeps only its last value.
     */
    private final Map<String, String> params = new HashMap<>();

    public AvRequest(String path, Response.Listener<JSONObject> listener) {
        super(POST, UrlUtils.buildUrl(path), listener);
    }

    public AvRequest param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void send() {
        NetManager.getInstance().sendRequest(this);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            // Null, or the text null, gives an empty object, so listeners never get null. Any
            // other bad JSON becomes a ParseException.
            return data == null || data.equals("null") ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e.getMessage());
        }
    }
}
