package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/** A department of the org tree by id (blank: the root); answered with an OrgDetail. */
public class DeptRequest extends NetRequest {
    public String orgId;

    @Override
    public String getPath() {
        return "/openaccess/org/dept";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("orgId", orgId == null ? "" : orgId);
        return params;
    }
}
