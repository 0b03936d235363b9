package com.melvenix.android.network;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A form POST to the app's server whose whole JSON answer is kept in responseJson. */
public class JsonHttpRequest {
    public final String url;
    public final Map<String, String> params = new HashMap<>();
    public JSONObject responseJson;

    public JsonHttpRequest(String url) {
        this.url = url;
    }
}
