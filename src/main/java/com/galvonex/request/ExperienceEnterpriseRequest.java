/*
 * Posts the user id and name set through the setters, and maps the JSON answer straight onto
 * EnterpriseRole with Gson.
 */
package com.galvonex.request;

import com.galvonex.model.EnterpriseRole;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** The trial ("experience") enterprise for the user: its id. */
public class ExperienceEnterpriseRequest extends Request<EnterpriseRole> {
    private String userId;
    private String userName;

    public ExperienceEnterpriseRequest(Response.Listener<EnterpriseRole> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/enterprise/experience"), listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        return params;
    }

    @Override
    protected EnterpriseRole parse(String data) {
        // Gson fills fields by name: keys with no matching field are skipped, and fields with no
        // key keep their defaults. An empty body gives null. Malformed JSON throws
        // JsonSyntaxException, a RuntimeException that is not caught here.
        return new Gson().fromJson(data, EnterpriseRole.class);
    }
}
