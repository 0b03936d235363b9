package com.dornemex.eas.eclite.support.net;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to a NetRequest: success or the server's error, and the data it decodes. */
public class NetResponse {
    private boolean success;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    void setResult(boolean success, String error) {
        this.success = success;
        this.error = error;
    }

    /** Reads the "data" part of a successful answer; null when the server sends none. */
    protected void decode(JSONObject data) throws JSONException {
    }
}
