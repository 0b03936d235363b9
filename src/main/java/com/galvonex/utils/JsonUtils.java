package com.galvonex.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers. */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The object, or null when the text is empty or no JSON object. */
    public static JSONObject parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether the text is a JSON object or array. */
    public static boolean isJson(String text) {
        if (parse(text) != null) {
            return true;
        }
        try {
            new org.json.JSONArray(text);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /** The text, or null when it is missing or empty. */
    public static String optString(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a key is never null here
        }
    }


    /** The text, or null when it is null or empty. */
    public static String nullIfEmpty(String text) {
        return text == null || text.isEmpty() ? null : text;
    }
}
