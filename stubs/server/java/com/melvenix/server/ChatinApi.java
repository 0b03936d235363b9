package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The chat input's endpoints: group invites (detail and answer), the group apps (in the user's
 * order, which the user may save) and the shortcut apps. Data: "groupInvites" (each invite's
 * "managers" may answer it), "groupApps", "groupAppOrders" (user id to groupAppFIDs) and
 * "shortcutApps" in data.json. A group's pinned messages ("pins", the groups in "pinGroups"): pages,
 * search, removal (others' pins only by the group's managers).
 */
final class ChatinApi {
    private ChatinApi() {
    }

    static void register(StubServer s) {
        registerPins(s);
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

    private static final int PIN_PAGE = 10;

    /** A group's pins, newest first: "pins" in data.json, the group in "pinGroups". */
    private static JsonArray groupPins(StubServer s, String groupId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.getData().getAsJsonArray("pins")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject pinGroup(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonElement group = s.getData().getAsJsonObject("pinGroups").get(String.valueOf(call.param("groupId")));
        if (group == null) {
            throw new StubServer.ApiError(404, "No such group");
        }
        return group.getAsJsonObject();
    }

    private static int indexOfPin(JsonArray pins, String msgId) {
        for (int i = 0; i < pins.size(); i++) {
            if (pins.get(i).getAsJsonObject().getAsJsonObject("bizMsgInfo").get("msgId").getAsString().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** The page after lastMsgId (at least up to locationMsgId), each pin marked 1 when the user pinned it, else 2. */
    private static JsonObject pinPage(JsonArray pins, String me, String lastMsgId, String locationMsgId) throws StubServer.ApiError {
        int start = 0;
        if (lastMsgId != null) {
            start = indexOfPin(pins, lastMsgId) + 1;
            if (start == 0) {
                throw new StubServer.ApiError(404, "No such pinned message: " + lastMsgId);
            }
        }
        int location = locationMsgId == null ? -1 : indexOfPin(pins, locationMsgId);
        int end = Math.min(pins.size(), Math.max(start + PIN_PAGE, location + 1));
        JsonArray list = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject pin = pins.get(i).getAsJsonObject().deepCopy();
            pin.getAsJsonObject("bizMsgInfo").addProperty("pinStatus", pin.get("pinUserId").getAsString().equals(me) ? 1 : 2);
            list.add(pin);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("hasMore", end < pins.size());
        out.addProperty("position", location >= start ? location - start : -1);
        return out;
    }

    private static void registerPins(StubServer s) {
        s.handle("/im/pin/list", call -> {
            String me = signedIn(call);
            JsonObject group = pinGroup(s, call);
            JsonObject out = pinPage(groupPins(s, group.get("groupId").getAsString()), me, call.param("lastMsgId"), call.param("locationMsgId"));
            out.add("group", group);
            return out;
        });
        s.handle("/im/pin/search", call -> {
            String me = signedIn(call);
            String keyword = call.param("keyword");
            if (keyword == null || keyword.trim().isEmpty()) {
                throw new StubServer.ApiError(400, "keyword is empty");
            }
            JsonArray hits = new JsonArray();
            for (JsonElement e : groupPins(s, pinGroup(s, call).get("groupId").getAsString())) {
                String content = e.getAsJsonObject().getAsJsonObject("bizMsgInfo").get("content").getAsString();
                if (content.toLowerCase().contains(keyword.toLowerCase())) {
                    hits.add(e);
                }
            }
            return pinPage(hits, me, call.param("lastMsgId"), null);
        });
        s.handle("/im/pin/remove", call -> {
            String me = signedIn(call);
            JsonObject group = pinGroup(s, call);
            boolean manager = group.getAsJsonArray("managerIds").contains(new com.google.gson.JsonPrimitive(me));
            JsonArray ids = call.json == null ? null : call.json.getAsJsonArray("msgIds");
            if (ids == null || ids.size() == 0) {
                throw new StubServer.ApiError(400, "msgIds is empty");
            }
            synchronized (s.getData()) {
                JsonArray pins = groupPins(s, group.get("groupId").getAsString());
                for (JsonElement id : ids) {
                    int i = indexOfPin(pins, id.getAsString());
                    if (i < 0) {
                        throw new StubServer.ApiError(404, "No such pinned message: " + id.getAsString());
                    }
                    if (!manager && !pins.get(i).getAsJsonObject().get("pinUserId").getAsString().equals(me)) {
                        throw new StubServer.ApiError(403, "Only the group's managers may remove others' pins");
                    }
                }
                for (JsonElement id : ids) {
                    s.getData().getAsJsonArray("pins").remove(pins.get(indexOfPin(pins, id.getAsString())));
                }
            }
            JsonObject out = new JsonObject();
            out.add("removedIds", ids);
            return out;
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
