package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The chat input's endpoints: group invites (detail and answer), the group apps (in the user's
 * order, which the user may save) and the shortcut apps. Data: "groupInvites" (each invite's
 * "managers" may answer it), "groupApps", "groupAppOrders" (user id to groupAppFIDs) and
 * "shortcutApps" in data.json.
 */
final class ChatinApi {
    private ChatinApi() {
    }

    static void register(StubServer s) {
        s.handle("/gateway/appservice/groupAppRest/user/groupAppList", call -> groupApps(s, call));
        s.handle("/gateway/appservice/groupAppRest/user/shortcutAppList", call -> {
            signedIn(call);
            JsonObject out = new JsonObject();
            out.add("appList", s.getData().getAsJsonArray("shortcutApps"));
            return out;
        });
        s.handle("/gateway/appservice/groupAppRest/user/saveGroupAppOrder", call -> {
            JsonArray ids = call.json == null ? null : call.json.getAsJsonArray("groupAppFIDs");
            JsonArray known = new JsonArray();
            for (JsonElement e : s.getData().getAsJsonArray("groupApps")) {
                known.add(e.getAsJsonObject().get("groupAppFID"));
            }
            if (ids == null || ids.size() != known.size()) {
                throw new StubServer.ApiError(400, "groupAppFIDs must list each group app once");
            }
            for (JsonElement id : ids) {
                if (!known.contains(id)) {
                    throw new StubServer.ApiError(404, "No such group app: " + id);
                }
            }
            s.getData().getAsJsonObject("groupAppOrders").add(signedIn(call), ids);
            return null;
        });
        s.handle("/gateway/groupinvite/detail", call -> {
            JsonObject invite = invite(s, call);
            JsonObject out = invite.deepCopy();
            out.remove("managers");
            return out;
        });
        s.handle("/gateway/groupinvite/determine", call -> {
            JsonObject invite = invite(s, call);
            synchronized (invite) {
                if (invite.get("status").getAsInt() != 0) {
                    throw new StubServer.ApiError(1001008, "The invite was already handled");
                }
                int status = Integer.parseInt(call.param("status"));
                if (status != 1 && status != 2) {
                    throw new StubServer.ApiError(400, "status must be 1 or 2");
                }
                invite.addProperty("status", status);
                invite.addProperty("operatorId", call.user.get("id").getAsString());
            }
            return null;
        });
    }

    private static String signedIn(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        return call.user.get("id").getAsString();
    }

    /** The group apps, in the order the user saved (apps not in it last). */
    private static JsonArray groupApps(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonElement order = s.getData().getAsJsonObject("groupAppOrders").get(signedIn(call));
        JsonArray apps = s.getData().getAsJsonArray("groupApps");
        JsonArray out = new JsonArray();
        if (order != null) {
            for (JsonElement id : order.getAsJsonArray()) {
                for (JsonElement app : apps) {
                    if (app.getAsJsonObject().get("groupAppFID").equals(id)) {
                        out.add(app);
                    }
                }
            }
        }
        for (JsonElement app : apps) {
            if (!out.contains(app)) {
                out.add(app);
            }
        }
        return out;
    }

    /** The invite of the call's requestId, when the signed-in user manages its group. */
    private static JsonObject invite(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        for (JsonElement e : s.getData().getAsJsonArray("groupInvites")) {
            JsonObject invite = e.getAsJsonObject();
            if (invite.get("requestId").getAsString().equals(call.param("requestId"))) {
                JsonArray managers = invite.getAsJsonArray("managers");
                if (!managers.contains(call.user.get("id"))) {
                    throw new StubServer.ApiError(1001007, "Only the group's managers can handle this invite");
                }
                return invite;
            }
        }
        throw new StubServer.ApiError(404, "No such invite");
    }
}
