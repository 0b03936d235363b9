/*
 * Posts the user id set through setUserId, giving the URL through getUrl rather than the
 * constructor. It parses the JSON array of the answer into a List<MedalInfo>.
 */
package com.galvonex.request;

import com.galvonex.medal.MedalInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The medals of a person (by user id). */
public class MedalListRequest extends BaseRequest {
    private String userId;

    public MedalListRequest(Response.Listener<List<MedalInfo>> callback) {
        super(com.galvonex.networksdk.request.Request.POST, callback);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getUrl() {
        return UrlUtils.buildUrl("/openaccess/medal/list");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return params;
    }

    @Override
    protected Object parse(String rawString) throws NetworkException {
        try {
            // The anonymous TypeToken subclass keeps the full type List<MedalInfo>, so Gson builds
            // MedalInfo elements; List.class alone would give maps.
            return new Gson().fromJson(rawString, new TypeToken<List<MedalInfo>>() {
            }.getType());
        } catch (RuntimeException e) {
            // Gson's errors are RuntimeExceptions; they are rethrown as ParseException carrying
            // only the message, without the cause.
            throw new ParseException(e.getMessage());
        }
    }
}
