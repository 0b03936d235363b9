/*
 * Builds a GET for the to-do list from a path that UrlUtils.buildUrl turns into the full URL,
 * carries the query params callers set before sending, and parses the raw answer into a
 * JSONObject.
 */
package com.melvenix.android.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The user's to-do list (GET path, with the params set); answers the data part as JSON. */
public class TodoListRequest extends Request<JSONObject> {
    /**
     * Null until setParams runs, and getParams then returns null.
     */
    private Map<String, String> params;

    public TodoListRequest(String path, Response.Listener<JSONObject> listener) {
        super(GET, UrlUtils.buildUrl(path), listener);
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            // Bad JSON surfaces as the network library's ParseException.
            throw new ParseException(e);
        }
    }
}
