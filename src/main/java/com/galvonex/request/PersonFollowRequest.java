/*
 * Posts the person id set through setPersonId, and reads the plain-text answer as a Boolean.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** Asks the server whether the signed-in user may follow the person: the answer is a Boolean. */
public class PersonFollowRequest extends BaseRequest {
    private String personId;

    public PersonFollowRequest(Response.Listener<?> callback) {
        super(Request.POST, UrlUtils.buildUrl("/openaccess/person/followPermission"), callback);
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("personId", personId);
        return params;
    }

    @Override
    protected Object parse(String rawString) {
        // trim lets "true\n" or " TRUE " count as true; any other text is false.
        return Boolean.parseBoolean(rawString.trim());
    }
}
