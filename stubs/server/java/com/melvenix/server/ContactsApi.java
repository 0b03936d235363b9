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
        s.handle("/openaccess/contact/remark/update", call -> {
            JsonObject me = user(s, call);
            String id = call.param("id");
            JsonObject out = new JsonObject();
            out.addProperty("success", person(s, id) != null);
            if (person(s, id) != null) {
                JsonObject remarks = object(s.getData(), "remarks");
                object(remarks, me.get("id").getAsString()).addProperty(id, call.param("remark"));
            }
            return out;
        });
    }

    /** The person of the company with the id: a user, or one of "contactPersons"; null if none. */
    static JsonObject person(StubServer s, String id) {
        for (String key : new String[]{"users", "contactPersons"}) {
            for (JsonElement e : array(s, key)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject object(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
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
