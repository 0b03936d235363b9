/*
 * Asks the server for person details by id and reports them through a callback. The ids go as one
 * JSON array string under the "ids" parameter of a POST to /openaccess/person/details sent through
 * NetManager. The reply body is parsed with Gson into a PersonDetail list and handed to the
 * callback. Success and failure both end in the same callback, so callers never see an error
 * object.
 */
package com.galvonex.service;

import com.didi.drouter.annotation.Service;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** IPersonService on the server's person details by ids. */
@Service(function = IPersonService.class)
public class PersonService implements IPersonService {
    @Override
    public void queryNetPersonDetails(final List<String> ids, final Callback callback) {
        // The request is an anonymous subclass: getParams supplies the body and parse turns the
        // reply text into the list the listener's onSuccess receives.
        NetManager.getInstance().sendRequest(new Request<List<PersonDetail>>(Request.POST,
                UrlUtils.buildUrl("/openaccess/person/details"), new Response.Listener<List<PersonDetail>>() {
            @Override
            protected void onSuccess(List<PersonDetail> result) {
                callback.onResult(result);
            }

            @Override
            protected void onFail(NetworkException error) {
                // A failure is reduced to an empty list; the NetworkException and its cause are
                // dropped.
                callback.onResult(new ArrayList<>());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // All ids travel in one parameter, for example ids=["a","b"].
                return Collections.singletonMap("ids", new JSONArray(ids).toString());
            }

            @Override
            protected List<PersonDetail> parse(String data) {
                // The TypeToken keeps the generic type, so Gson builds PersonDetail objects rather
                // than plain maps.
                return new Gson().fromJson(data, new TypeToken<List<PersonDetail>>() {}.getType());
            }
        });
    }
}
