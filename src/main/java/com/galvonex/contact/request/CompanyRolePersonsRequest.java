/*
 * Fetches, with a GET, the contacts who hold one company role and turns the JSON reply into a list
 * of Contact through Gson. The role id given at construction is the only query parameter. Any Gson
 * runtime failure is rethrown as ParseException, so the request framework reports it as a parse
 * failure.
 */
package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The people who hold a company role. */
public class CompanyRolePersonsRequest extends Request<List<Contact>> {
    private final String roleId;

    public CompanyRolePersonsRequest(String roleId, Response.Listener<List<Contact>> listener) {
        super(GET, UrlUtils.buildUrl("/openaccess/companyrole/persons"), listener);
        this.roleId = roleId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("roleId", roleId);
        return params;
    }

    @Override
    protected List<Contact> parse(String data) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Contact objects rather than generic maps.
            return new Gson().fromJson(data, new TypeToken<List<Contact>>() {
            }.getType());
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
