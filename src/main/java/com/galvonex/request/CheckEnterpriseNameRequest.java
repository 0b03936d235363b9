/*
 * Posts the name set through setName and reads the plain-text answer as a Boolean.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** Whether an enterprise of that name exists already. */
public class CheckEnterpriseNameRequest extends Request<Boolean> {
    private String name;

    public CheckEnterpriseNameRequest(Response.Listener<Boolean> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/enterprise/checkName"), listener);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        return params;
    }

    @Override
    protected Boolean parse(String data) {
        // parseBoolean is true only for "true" in any case; any other text, surrounding whitespace
        // or null gives false, so " true" reads as false.
        return Boolean.parseBoolean(data);
    }
}
