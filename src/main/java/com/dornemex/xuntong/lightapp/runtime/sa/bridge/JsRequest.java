package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

import org.json.JSONObject;

/** A call from the page: the operation's name, its parameters and the page's callback id. */
public class JsRequest {
    private final String action;
    private final JSONObject params;
    private final String callbackId;

    public JsRequest(String action, JSONObject params, String callbackId) {
        this.action = action;
        this.params = params;
        this.callbackId = callbackId;
    }

    public String getAction() {
        return action;
    }

    /** The parameters the page sent; null when it sent none. */
    public JSONObject getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
