/*
 * Sends one parameter, extPersonId, to the extfriend delete path; the id goes in as given, so a
 * null id becomes a null map value.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/** Ends the friendship with an external person. */
public class DeleteExtFriendRequest extends NetRequest {
    public String extPersonId;

    @Override
    public String getPath() {
        return "/openaccess/extfriend/delete";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("extPersonId", extPersonId);
        return params;
    }
}
