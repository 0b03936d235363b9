/*
 * Sends a GET to the light-app endpoint with the three values from the setters, and parses the
 * JSON answer into the nested Response holder. The listener's type is written out in full because
 * the nested class takes the simple name Response.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the server for a light app's URL and title colour, by company and app id. */
public class AppRequest extends Request<AppRequest.Response> {
    private String eid;
    private String appid;
    private String urlParam;

    public AppRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(GET, UrlUtils.buildUrl("/lightapp/app"), listener);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    @Override
    public Map<String, String> getParams() {
        // A setter that was never called leaves its value null, and it is still put in the map
        // under its key.
        Map<String, String> p = new HashMap<>();
        p.put("eid", eid);
        p.put("appid", appid);
        p.put("urlParam", urlParam);
        return p;
    }

    @Override
    protected Response parse(String data) throws ParseException {
        // optString with a null fallback leaves a field null when its key is absent, so a missing
        // key is not an error; only text that is not a JSON object throws ParseException.
        try {
            JSONObject o = new JSONObject(data);
            Response r = new Response();
            r.url = o.optString("url", null);
            r.titleColor = o.optString("titleColor", null);
            r.appUrl = o.optString("appUrl", null);
            return r;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Its fields are package-private and set only by parse; callers read them through the getters.
     */
    public static class Response {
        String url;
        String titleColor;
        String appUrl;

        public String getUrl() {
            return url;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
