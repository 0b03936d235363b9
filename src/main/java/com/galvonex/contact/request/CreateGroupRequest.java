/*
 * Posts the chosen person ids to the group-create endpoint and decodes the reply as one GroupModel
 * object. The ids array is fixed at construction and sent as its JSON text under personIds. A
 * reply Gson cannot map raises ParseException instead of reaching the listener as a result.
 */
package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/** Creates a group chat of the signed-in user and the people (their ids, a JSON array). */
public class CreateGroupRequest extends Request<GroupModel> {
    private final JSONArray personIds;

    public CreateGroupRequest(JSONArray personIds, Response.Listener<GroupModel> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/group/create"), listener);
        this.personIds = personIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> p = new HashMap<>();
        // Two ids give the single value ["p1","p2"], not a repeated parameter.
        p.put("personIds", personIds.toString());
        return p;
    }

    @Override
    protected GroupModel parse(String data) throws ParseException {
        try {
            // The reply is an object, not an array, so the plain class is enough as Gson's target
            // type.
            return new Gson().fromJson(data, GroupModel.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
