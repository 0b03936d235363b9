package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one call from the page. An operation answers with onSuccess or onFail; one that
 * answers later (setAsync(true)) keeps it, otherwise the bridge answers success when it returns.
 */
public class JsResponse {
    /** Hands an answer to the page. */
    public interface Sender {
        void send(String callbackId, JSONObject answer);
    }

    private final String callbackId;
    private final Sender sender;
    private boolean async;
    private boolean done;

    public JsResponse(String callbackId, Sender sender) {
        this.callbackId = callbackId;
        this.sender = sender;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isDone() {
        return done;
    }

    public void onSuccess(JSONObject data) {
        answer(true, data, null);
    }

    public void onFail(String error) {
        answer(false, null, error);
    }

    private void answer(boolean success, JSONObject data, String error) {
        if (done) {
            return;
        }
        done = true;
        JSONObject out = new JSONObject();
        try {
            out.put("success", success);
            out.put("data", data == null ? new JSONObject() : data);
            out.put("error", error == null ? "" : error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sender.send(callbackId, out);
    }
}
