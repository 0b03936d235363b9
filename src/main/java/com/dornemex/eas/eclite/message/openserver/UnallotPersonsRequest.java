/*
 * Asks the unallot path for people in no department. The nested Result reads the answer's persons
 * array with OrgDetail.readPerson, stores each person in Cache and collects them in answer order.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The company's people who are in no department; answered with a Result. */
public class UnallotPersonsRequest extends NetRequest {
    @Override
    public String getPath() {
        return "/openaccess/org/unallot";
    }

    @Override
    public Map<String, String> getParams() {
        // The request has no parameters, and this returns null rather than an empty map.
        return null;
    }

    public static class Result extends NetResponse {
        /**
         * Final and filled only by decode, which adds to it.
         */
        public final List<Contact> persons = new ArrayList<>();

        @Override
        protected void decode(JSONObject data) throws JSONException {
            // Null data or a missing persons array leaves the list empty.
            JSONArray array = data == null ? null : data.optJSONArray("persons");
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws on an entry that is not an object, which ends the decode
                // partway, after earlier people have been stored and added.
                Contact contact = OrgDetail.readPerson(array.getJSONObject(i));
                Cache.savePerson(contact);
                persons.add(contact);
            }
        }
    }
}
