/*
 * Posts a group-invite request id with the chosen status, and hands the raw answer text to the
 * listener without parsing it.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** Answers a request to add people to a group: status 1 agrees, 2 refuses. */
public class DetermineGroupInviteRequest extends Request<String> {
    private final String requestId;
    private final int status;

    public DetermineGroupInviteRequest(String requestId, int status, Response.Listener<String> listener) {
        super(POST, UrlUtils.buildUrl("/gateway/groupinvite/determine"), listener);
        this.requestId = requestId;
        this.status = status;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("requestId", requestId);
        // The status goes as its decimal text, e.g. 2 becomes "2"; it is not checked here, so any
        // int is sent.
        params.put("status", String.valueOf(status));
        return params;
    }

    @Override
    protected String parse(String data) {
        return data;
    }
}
