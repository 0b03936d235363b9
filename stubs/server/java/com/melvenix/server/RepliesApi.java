package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Messages and their reply threads (data.json's "chatMsgs"): a root's replies by page (after a
 * message id, 20 at a time, oldest first, with "more"; rootMsg null when the root is gone),
 * sending a message (stored; a reply raises its root's replyCount), collecting messages
 * ("collectedMsgs"; a pinned message is found with its pin); the user's chats ("chatGroups": recent
 * ones by latest message first, or all by name) and forwarding messages to chats or people (copies,
 * or one merged message; a chat with a person is made when there is none; the file helper is the
 * user's chat with it in "chatGroups").
 */
class RepliesApi {
    private static final int PAGE = 20;
    private final StubServer server;

    private RepliesApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        RepliesApi api = new RepliesApi(s);
        s.handle("/im/msg/replyList", api::replyList);
        s.handle("/im/msg/send", api::send);
        s.handle("/im/msg/collect", api::collect);
        s.handle("/im/group/recent", call -> api.groups(call, true));
        s.handle("/im/group/list", call -> api.groups(call, false));
        s.handle("/im/msg/forward", api::forward);
    }

    private static void signedIn(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
    }

    private JsonArray msgs() {
        JsonObject data = server.getData();
        if (!data.has("chatMsgs")) {
            data.add("chatMsgs", new JsonArray());
        }
        return data.getAsJsonArray("chatMsgs");
    }

    /** A message of the group: a chat message, or a pinned one (kept with its pin in "pins"). */
    private JsonObject find(String groupId, String msgId) {
        List<JsonObject> all = new ArrayList<>();
        msgs().forEach(e -> all.add(e.getAsJsonObject()));
        if (server.getData().has("pins")) {
            server.getData().getAsJsonArray("pins").forEach(e -> all.add(e.getAsJsonObject().getAsJsonObject("bizMsgInfo")));
        }
        for (JsonObject m : all) {
            if (m.get("groupId").getAsString().equals(groupId) && m.get("msgId").getAsString().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    private synchronized JsonElement replyList(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        String groupId = call.param("groupId");
        String rootId = call.param("replyRootMsgId");
        String after = call.param("firstMsgId");
        List<JsonObject> replies = new ArrayList<>();
        for (JsonElement e : msgs()) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("groupId").getAsString().equals(groupId) && m.has("replyRootMsgId")
                    && rootId.equals(m.get("replyRootMsgId").getAsString()) && !rootId.equals(m.get("msgId").getAsString())) {
                replies.add(m);
            }
        }
        replies.sort((a, b) -> a.get("sendTime").getAsString().compareTo(b.get("sendTime").getAsString()));
        int from = 0;
        if (after != null && !after.isEmpty()) {
            for (int i = 0; i < replies.size(); i++) {
                if (replies.get(i).get("msgId").getAsString().equals(after)) {
                    from = i + 1;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE, replies.size()); i++) {
            list.add(replies.get(i));
        }
        JsonObject out = new JsonObject();
        JsonObject root = find(groupId, rootId);
        out.add("rootMsg", root == null ? JsonNull.INSTANCE : root);
        out.addProperty("groupId", groupId);
        out.addProperty("more", from + PAGE < replies.size());
        out.add("list", list);
        return out;
    }

    private synchronized JsonElement send(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        String groupId = call.param("groupId");
        String content = call.param("content");
        if (groupId == null || content == null || content.isEmpty()) {
            throw new StubServer.ApiError(400, "Empty message");
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgId", UUID.randomUUID().toString());
        m.addProperty("groupId", groupId);
        m.addProperty("msgType", Integer.parseInt(call.param("msgType")));
        m.addProperty("content", content);
        m.addProperty("fromUserId", call.user.get("id").getAsString());
        m.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String param = call.param("param");
        m.add("param", param == null || param.isEmpty() ? new JsonObject() : JsonParser.parseString(param));
        String rootId = call.param("replyRootMsgId");
        if (rootId != null && !rootId.isEmpty()) {
            JsonObject root = find(groupId, rootId);
            if (root == null) {
                throw new StubServer.ApiError(404, "The message replied to is gone");
            }
            m.addProperty("replyRootMsgId", rootId);
            m.addProperty("replyMsgId", call.param("replyMsgId"));
            root.addProperty("replyCount", (root.has("replyCount") ? root.get("replyCount").getAsInt() : 0) + 1);
        }
        msgs().add(m);
        JsonObject out = new JsonObject();
        out.add("msgId", m.get("msgId"));
        out.add("sendTime", m.get("sendTime"));
        return out;
    }

    private synchronized JsonElement collect(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonObject data = server.getData();
        if (!data.has("collectedMsgs")) {
            data.add("collectedMsgs", new JsonArray());
        }
        JsonObject c = new JsonObject();
        c.addProperty("userId", call.user.get("id").getAsString());
        c.addProperty("groupId", call.param("groupId"));
        JsonArray ids = new JsonArray();
        for (String id : call.param("msgIds").split(",")) {
            if (find(call.param("groupId"), id) == null) {
                throw new StubServer.ApiError(404, "No such message");
            }
            ids.add(id);
        }
        c.add("msgIds", ids);
        data.getAsJsonArray("collectedMsgs").add(c);
        return c;
    }

    private JsonArray groupList() {
        JsonObject data = server.getData();
        if (!data.has("chatGroups")) {
            data.add("chatGroups", new JsonArray());
        }
        return data.getAsJsonArray("chatGroups");
    }

    private static boolean isMember(JsonObject group, String userId) {
        return group.getAsJsonArray(group.has("memberIds") ? "memberIds" : "members").contains(new com.google.gson.JsonPrimitive(userId));
    }

    private String lastSendTime(String groupId) {
        String last = "";
        for (JsonElement e : msgs()) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("groupId").getAsString().equals(groupId) && m.get("sendTime").getAsString().compareTo(last) > 0) {
                last = m.get("sendTime").getAsString();
            }
        }
        return last;
    }

    /** The user's chats, each with paticipantIds (the other members). */
    private synchronized JsonElement groups(StubServer.Call call, boolean recent) throws StubServer.ApiError {
        signedIn(call);
        String me = call.user.get("id").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : groupList()) {
            JsonObject g = e.getAsJsonObject();
            if (isMember(g, me)) {
                JsonObject out = g.deepCopy();
                JsonArray others = new JsonArray();
                for (JsonElement id : g.getAsJsonArray("memberIds")) {
                    if (!id.getAsString().equals(me)) {
                        others.add(id);
                    }
                }
                out.add("paticipantIds", others);
                mine.add(out);
            }
        }
        if (recent) {
            mine.sort((a, b) -> lastSendTime(b.get("groupId").getAsString()).compareTo(lastSendTime(a.get("groupId").getAsString())));
        } else {
            mine.sort((a, b) -> a.get("groupName").getAsString().compareTo(b.get("groupName").getAsString()));
        }
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        return list;
    }

    private JsonObject findGroup(String groupId) {
        JsonArray all = new JsonArray();
        all.addAll(groupList());
        all.addAll(server.getData().getAsJsonObject("search").getAsJsonArray("groups")); // the groups the search finds are chats too
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's chat with one person (or the file helper); one with a person is made when there is none. */
    private JsonObject personChat(JsonObject me, String personId) throws StubServer.ApiError {
        for (JsonElement e : groupList()) {
            JsonObject g = e.getAsJsonObject();
            JsonArray ids = g.getAsJsonArray("memberIds");
            if (g.get("groupType").getAsInt() == 0 && ids.size() == 2 && isMember(g, personId) && isMember(g, me.get("id").getAsString())) {
                return g;
            }
        }
        JsonObject person = null;
        JsonArray people = new JsonArray();
        people.addAll(server.getData().getAsJsonArray("users"));
        people.addAll(server.getData().getAsJsonObject("org").getAsJsonArray("persons")); // the colleagues the picker's search finds
        for (JsonElement e : people) {
            person = e.getAsJsonObject().get("id").getAsString().equals(personId) ? e.getAsJsonObject() : person;
        }
        if (person == null) {
            throw new StubServer.ApiError(404, "No such person: " + personId);
        }
        JsonObject g = new JsonObject();
        g.addProperty("groupId", "p-" + me.get("id").getAsString() + "-" + personId);
        g.addProperty("groupName", person.get("name").getAsString());
        g.addProperty("groupType", 0);
        JsonArray ids = new JsonArray();
        ids.add(me.get("id"));
        ids.add(personId);
        g.add("memberIds", ids);
        groupList().add(g);
        return g;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.isEmpty()) {
                    out.add(part);
                }
            }
        }
        return out;
    }

    private synchronized JsonElement forward(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        String me = call.user.get("id").getAsString();
        String fromGroupId = call.param("fromGroupId");
        List<JsonObject> originals = new ArrayList<>();
        for (String id : split(call.param("msgIds"))) {
            JsonObject m = find(fromGroupId, id);
            if (m == null) {
                throw new StubServer.ApiError(404, "No such message");
            }
            originals.add(m);
        }
        if (originals.isEmpty() && call.param("content") != null) {
            // a message made on the device (a page's link), not stored before
            JsonObject m = new JsonObject();
            m.addProperty("msgType", Integer.parseInt(call.param("msgType")));
            m.addProperty("content", call.param("content"));
            m.add("param", JsonParser.parseString(call.param("param")));
            originals.add(m);
        }
        if (originals.isEmpty()) {
            throw new StubServer.ApiError(400, "Nothing to forward");
        }
        List<JsonObject> targets = new ArrayList<>();
        for (String groupId : split(call.param("groupIds"))) {
            JsonObject g = findGroup(groupId);
            if (g == null || !isMember(g, me)) {
                throw new StubServer.ApiError(404, "No such chat: " + groupId);
            }
            targets.add(g);
        }
        for (String personId : split(call.param("personIds"))) {
            targets.add(personChat(call.user, personId));
        }
        if (targets.isEmpty()) {
            throw new StubServer.ApiError(400, "No one to forward to");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonArray sent = new JsonArray();
        for (JsonObject g : targets) {
            List<JsonObject> copies = new ArrayList<>();
            if ("true".equals(call.param("merge"))) {
                JsonObject merged = new JsonObject();
                merged.addProperty("msgType", 17);
                merged.addProperty("content", "Chat history");
                JsonObject param = new JsonObject();
                JsonArray list = new JsonArray();
                originals.forEach(list::add);
                param.add("msgs", list);
                merged.add("param", param);
                copies.add(merged);
            } else {
                for (JsonObject m : originals) {
                    JsonObject copy = new JsonObject();
                    copy.add("msgType", m.get("msgType"));
                    copy.add("content", m.get("content"));
                    copy.add("param", m.get("param"));
                    copies.add(copy);
                }
            }
            for (JsonObject c : copies) {
                c.addProperty("msgId", UUID.randomUUID().toString());
                c.add("groupId", g.get("groupId"));
                c.addProperty("fromUserId", me);
                c.addProperty("sendTime", now);
                msgs().add(c);
                sent.add(c.get("msgId"));
            }
        }
        JsonObject out = new JsonObject();
        out.add("msgIds", sent);
        return out;
    }
}
