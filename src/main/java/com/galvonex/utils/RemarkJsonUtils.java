/*
 * Builds remark contact entries and turns a list of them into a JSON array of name, value and type
 * objects. A null or empty list gives null.
 */
package com.galvonex.utils;

import com.galvonex.account.login.LoginContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The remarks of an external friend as contact entries and as JSON. */
public final class RemarkJsonUtils {
    private RemarkJsonUtils() {
    }

    public static LoginContact createContact(String name, String value, String type) {
        LoginContact c = new LoginContact();
        c.name = name;
        c.value = value;
        c.type = type;
        return c;
    }

    /** [{name, value, type}, ...]; null when there are none. */
    public static JSONArray toJsonArray(List<LoginContact> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (LoginContact c : contacts) {
                // A null field leaves its key out, because putting null removes the key from a
                // JSONObject.
                array.put(new JSONObject().put("name", c.name).put("value", c.value).put("type", c.type));
            }
        } catch (JSONException e) {
            // One failed entry drops the whole array, so callers see null just as for an empty
            // list.
            return null;
        }
        return array;
    }
}
