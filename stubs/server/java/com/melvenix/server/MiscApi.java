package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** People's details by ids (the people of data.json's "org"). */
class MiscApi {
    static void register(StubServer s) {
        s.handle("/openaccess/person/details", call -> {
            JsonArray ids = JsonParser.parseString(call.param("ids")).getAsJsonArray();
            JsonArray out = new JsonArray();
            for (JsonElement p : s.getData().getAsJsonObject("org").getAsJsonArray("persons")) {
                if (ids.contains(p.getAsJsonObject().get("id"))) {
                    out.add(p);
                }
            }
            return out;
        });
    }
}
