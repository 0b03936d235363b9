/*
 * Fetches, with a GET and no parameters of its own, the list of suggested external friends and
 * decodes it into ExtFriend objects through Gson.
 */
package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.ExtFriend;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.List;

/** The people the server suggests adding as external friends in one go. */
public class GetOneKeyExtFriendsRequest extends Request<List<ExtFriend>> {

    public GetOneKeyExtFriendsRequest(Response.Listener<List<ExtFriend>> listener) {
        super(GET, UrlUtils.buildUrl("/openaccess/extfriend/onekey/list"), listener);
    }

    @Override
    protected List<ExtFriend> parse(String data) throws ParseException {
        try {
            // The reply must be a JSON array. An object at the top level makes Gson throw, and
            // that error becomes a ParseException.
            return new Gson().fromJson(data, new TypeToken<List<ExtFriend>>() {
            }.getType());
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
