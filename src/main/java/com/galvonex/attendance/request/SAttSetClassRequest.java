/*
 * Posts a class info object as a JSON body to the set-class endpoint and ignores the content of
 * the reply. getPureJSON serializes the object given to setParams with the shared Gson, or sends
 * an empty JSON object when none was set. parse always returns null, so the listener receives
 * null.
 */
package com.galvonex.attendance.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.util.JsonUtil;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SAttSetClassRequest extends PureJSONRequest<Void> {

    private SAWrapClassInfo mClassWrap;

    public SAttSetClassRequest(Response.Listener<Void> listener) {
        super(UrlUtils.buildUrl("/smartatt-sign/config/setClass"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        if (mClassWrap != null) {
            return JsonUtil.getGson().toJson(mClassWrap);
        }
        return new JSONObject().toString();
    }

    @Override
    protected Void parse(String jsonText) throws ParseException {
        return null;
    }

    public void setParams(SAWrapClassInfo classWrapInfo) {
        mClassWrap = classWrapInfo;
    }
}
