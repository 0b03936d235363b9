/*
 * Builds the parameters of a request to the addMembers path: the company id, the department id and
 * the users array sent as JSON text.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/** Puts people ([{userId}]) into a department of the company (eid). */
public class AddMembersRequest extends NetRequest {
    public String eid;
    public String orgId;
    public JSONArray users;

    @Override
    public String getPath() {
        return "/openaccess/org/addMembers";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("orgId", orgId);
        // A null users array is sent as "[]", the text of an empty array, so the parameter is
        // never null.
        params.put("users", users == null ? "[]" : users.toString());
        return params;
    }
}
