/*
 * Builds the attendance URL for an API name and parses the reply with Gson into a
 * CheckinStatusResult.
 */
package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.CheckinStatusResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;

/** Asks the server for the user's intelligent-sign state. */
public class QueryIntelligentSignRequest extends BaseRequest {
    public QueryIntelligentSignRequest(RequestCallbacks.RoleRequestCallback<CheckinStatusResult> callback) {
        this("queryIntelligentSign.json", callback);
    }

    /**
     * Package-private, so SetIntelligentSignRequest can reuse the URL building and parsing with
     * its own API name.
     */
    QueryIntelligentSignRequest(String api, RequestCallbacks.RoleRequestCallback<CheckinStatusResult> callback) {
        super(1, UrlUtils.buildUrl(String.format("snsapi/%s/attendance/%s", AppConfig2.getNetwork(), api)), callback);
    }

    @Override
    protected Object parse(String rawString) throws NetworkException {
        try {
            return new Gson().fromJson(rawString, CheckinStatusResult.class);
        } catch (RuntimeException e) {
            throw new NetworkException(e);
        }
    }
}
