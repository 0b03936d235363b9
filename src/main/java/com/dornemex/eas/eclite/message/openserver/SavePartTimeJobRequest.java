/*
 * Sends orgId, jobTitle and personId to the savePartTimeJob path as three plain parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/** Gives a person a part-time job: a department and the title held there. */
public class SavePartTimeJobRequest extends NetRequest {
    public String orgId;
    public String jobTitle;
    public String personId;

    @Override
    public String getPath() {
        return "/openaccess/user/savePartTimeJob";
    }

    @Override
    public Map<String, String> getParams() {
        // Each value goes in as given, with no blank default for null.
        Map<String, String> params = new HashMap<>();
        params.put("orgId", orgId);
        params.put("jobTitle", jobTitle);
        params.put("personId", personId);
        return params;
    }
}
