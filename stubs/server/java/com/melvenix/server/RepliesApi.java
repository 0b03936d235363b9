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
 * sending a message (stored; a reply raises its root's replyCount), and collecting messages
 * ("collectedMsgs").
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

    private JsonObject find(String groupId, String msgId) {
        for (JsonElement e : msgs()) {
            JsonObject m = e.getAsJsonObject();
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
}
