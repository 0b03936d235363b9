/*
 * Decodes the answer's persons array with Gson, as the openserver PersonInfoResponse does, but
 * into PersonDetail objects.
 */
package com.dornemex.eas.eclite.message.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The people the server found, as PersonDetails. */
public class PersonInfoResponse extends NetResponse {
    public List<PersonDetail> persons;

    @Override
    protected void decode(JSONObject data) throws JSONException {
        // Without data or a persons key, persons stays null; a persons value that is not an array
        // throws JSONException.
        if (data != null && data.has("persons")) {
            persons = new Gson().fromJson(data.getJSONArray("persons").toString(),
                    new TypeToken<List<PersonDetail>>() {
                    }.getType());
        }
    }
}
