/*
 * Sends a POST that adds the given people as external friends and ignores the reply body.
 * setPersonIds must be called before the request builds its parameters, because getParams reads
 * the array directly.
 */
package com.galvonex.contact.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/** Adds the people (their ids, a JSON array) as the signed-in user's external friends. */
public class AddExtFriendsRequest extends Request<Void> {
    private JSONArray personIds;

    public AddExtFriendsRequest(Response.Listener<Void> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/extfriend/add"), listener);
    }

    public void setPersonIds(JSONArray personIds) {
        this.personIds = personIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> p = new HashMap<>();
        // The whole array goes as one form value, its JSON text: two ids become the single value
        // ["a","b"].
        p.put("personIds", personIds.toString());
        return p;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        // A successful reply carries nothing the caller uses, so the listener gets null.
        return null;
    }
}
