/*
 * Posts the new work status as the only form parameter, and returns null to the listener without
 * reading the answer body.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** Sets the signed-in person's work status ("" clears it). */
public class SetWorkStatusRequest extends Request<Void> {
    private String workStatus;

    public SetWorkStatusRequest(Response.Listener<Void> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/workstatus/set"), listener);
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> p = new HashMap<>();
        // The value is put as it was set; a status that was never set goes as null, which is not
        // the "" that clears the status.
        p.put("workStatus", workStatus);
        return p;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
