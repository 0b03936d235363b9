package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/** A department as the list of people one may follow (type: which kind of following); answered with an OrgDetail. */
public class OrgListRequest extends NetRequest {
    public String orgId;
    public int type;

    @Override
    public String getPath() {
        return "/openaccess/org/list";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("orgId", orgId == null ? "" : orgId);
        params.put("type", String.valueOf(type));
        return params;
    }
}
