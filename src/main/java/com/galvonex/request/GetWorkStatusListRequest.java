/*
 * GETs the work statuses without parameters and turns the answer, a JSON array, into a list of
 * strings in the server's order.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The work statuses a person may pick. */
public class GetWorkStatusListRequest extends Request<List<String>> {

    public GetWorkStatusListRequest(Response.Listener<List<String>> listener) {
        super(GET, UrlUtils.buildUrl("/openaccess/workstatus/list"), listener);
    }

    @Override
    protected List<String> parse(String data) throws ParseException {
        try {
            JSONArray array = new JSONArray(data);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getString turns a number element into its text, e.g. 3 into "3"; text that is
                // not a JSON array throws ParseException.
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
