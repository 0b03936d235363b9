/*
 * Lists, with a GET, the roles defined for the company whose eid is given, and decodes the reply
 * as a JSON array of CompanyRole. It has the same shape as the role-members request: one query
 * parameter, Gson decoding, and errors rethrown as ParseException.
 */
package com.galvonex.contact.request;

import com.galvonex.domain.CompanyRole;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The roles of a company (eid). */
public class CompanyRolesRequest extends Request<List<CompanyRole>> {
    private final String eid;

    public CompanyRolesRequest(String eid, Response.Listener<List<CompanyRole>> listener) {
        super(GET, UrlUtils.buildUrl("/openaccess/companyrole/list"), listener);
        this.eid = eid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", eid);
        return params;
    }

    @Override
    protected List<CompanyRole> parse(String data) throws ParseException {
        try {
            // A body that is the JSON literal null gives null here rather than an empty list.
            return new Gson().fromJson(data, new TypeToken<List<CompanyRole>>() {
            }.getType());
        } catch (RuntimeException e) {
            // Wrapping runtime errors, such as Gson's syntax error for a malformed body, keeps
            // them off the listener's success path.
            throw new ParseException(e);
        }
    }
}
