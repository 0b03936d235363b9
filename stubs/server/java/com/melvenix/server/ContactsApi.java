package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The contacts endpoints: work statuses, one-key external friends, company roles, remarks, the
 * job-title tree and group creation. Data: "workStatuses", "extFriendSuggestions", "extFriends",
 * "companyRoles", "remarks", "jobs", "groups" in data.json (persons are the "users").
 */
final class ContactsApi {
    private ContactsApi() {
    }

    static void register(StubServer s) {
        s.handle("/openaccess/workstatus/list", call -> s.getData().getAsJsonArray("workStatuses"));
        s.handle("/openaccess/workstatus/set", call -> {
            JsonObject me = user(s, call);
            String status = call.param("workStatus");
            me.addProperty("workStatus", status == null ? "" : status);
            return null;
        });
    }

    /** The stored user of the signed-in caller. */
    static JsonObject user(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        return call.user;
    }

    static JsonArray array(StubServer s, String key) {
        if (!s.getData().has(key)) {
            s.getData().add(key, new JsonArray());
        }
        return s.getData().getAsJsonArray(key);
    }
}
