/*
 * Reuses its parent's URL building and parsing and adds only the open parameter.
 */
package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.CheckinStatusResult;
import com.galvonex.networksdk.request.RequestCallbacks;

import java.util.HashMap;
import java.util.Map;

/** Turns the user's intelligent sign on or off; the answer is the new state. */
public class SetIntelligentSignRequest extends QueryIntelligentSignRequest {
    /**
     * False until setOpen is called, so a request that was never set asks to turn intelligent sign
     * off.
     */
    private boolean open;

    public SetIntelligentSignRequest(RequestCallbacks.RoleRequestCallback<CheckinStatusResult> callback) {
        super("setIntelligentSign.json", callback);
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call, and open is sent as "true" or "false".
        Map<String, String> params = new HashMap<>();
        params.put("open", String.valueOf(open));
        return params;
    }
}
