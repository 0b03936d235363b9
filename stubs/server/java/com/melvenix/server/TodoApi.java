package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The to-do endpoints of the server stand-in, on the "todos" of data.json: each to-do has an owner
 * (a user id), an app (appid), title, content, url, createdate, updatedate (ms), read (0/1),
 * status (undo/done/ignore) and a detail line.
 */
class TodoApi {
    private final JsonArray todos;

    private TodoApi(JsonArray todos) {
        this.todos = todos;
    }

    static void register(StubServer s) {
        if (!s.getData().has("todos")) {
            s.getData().add("todos", new JsonArray());
        }
        TodoApi api = new TodoApi(s.getData().getAsJsonArray("todos"));
        s.handle("/todo/list.json", api::list);
        s.handle("/todo/detail.json", api::detail);
        s.handle("/todo/read.json", api::read);
        s.handle("/todo/delete.json", api::delete);
        s.handle("/todo/onekey.json", api::oneKey);
        s.handle("/todo/summary.json", api::summary);
        s.handle("/todo/create.json", api::create);
    }

    private static String owner(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        return call.user.get("id").getAsString();
    }

    private List<JsonObject> mine(String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : todos) {
            if (e.getAsJsonObject().get("owner").getAsString().equals(owner)) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> Long.compare(b.get("updatedate").getAsLong(), a.get("updatedate").getAsLong()));
        return out;
    }

    private JsonObject find(String owner, String id) {
        for (JsonObject t : mine(owner)) {
            if (t.get("todosourceid").getAsString().equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static List<String> ids(StubServer.Call call) {
        String ids = call.param("todosourceIds");
        return ids == null || ids.isEmpty() ? new ArrayList<>() : Arrays.asList(ids.split(","));
    }

    /**
     * The to-dos of a status (status undo/done/ignore, or deal 0 undo / 1 done) and app (appid, empty
     * for all), newest first, paged by update time: maxId (older than that time) or todosourceid with
     * direction 1 (older than that to-do) or 2 (newer than it); count to a page (20).
     */
    private JsonElement list(StubServer.Call call) throws StubServer.ApiError {
        String owner = owner(call);
        String status = call.param("status");
        if (status == null || status.isEmpty()) {
            status = "1".equals(call.param("deal")) ? "done" : "undo";
        }
        String appid = call.param("appid");
        long before = Long.MAX_VALUE;
        long after = Long.MIN_VALUE;
        String maxId = call.param("maxId");
        if (maxId != null && !maxId.isEmpty()) {
            before = Long.parseLong(maxId);
        }
        String anchorId = call.param("todosourceid");
        if (anchorId != null && !anchorId.isEmpty()) {
            JsonObject anchor = find(owner, anchorId);
            if (anchor != null) {
                if ("2".equals(call.param("direction"))) {
                    after = anchor.get("updatedate").getAsLong();
                } else {
                    before = anchor.get("updatedate").getAsLong();
                }
            }
        }
        String c = call.param("count");
        int count = c == null || c.isEmpty() ? 20 : Integer.parseInt(c);
        JsonArray page = new JsonArray();
        boolean hasMore = false;
        for (JsonObject t : mine(owner)) {
            long time = t.get("updatedate").getAsLong();
            if (!t.get("status").getAsString().equals(status) || time >= before || time <= after
                    || (appid != null && !appid.isEmpty() && !t.get("appid").getAsString().equals(appid))) {
                continue;
            }
            if (page.size() == count) {
                hasMore = true;
                break;
            }
            page.add(t);
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasMore", hasMore);
        out.add("todos", page);
        return out;
    }

    private JsonElement detail(StubServer.Call call) throws StubServer.ApiError {
        String owner = owner(call);
        JsonArray details = new JsonArray();
        for (String id : ids(call)) {
            JsonObject t = find(owner, id);
            if (t != null) {
                JsonObject d = new JsonObject();
                d.addProperty("todosourceid", id);
                d.addProperty("detail", t.has("detail") ? t.get("detail").getAsString() : "");
                details.add(d);
            }
        }
        JsonObject out = new JsonObject();
        out.add("details", details);
        return out;
    }

    private JsonElement read(StubServer.Call call) throws StubServer.ApiError {
        JsonObject t = find(owner(call), call.param("todosourceid"));
        if (t == null) {
            throw new StubServer.ApiError(404, "No such to-do");
        }
        t.addProperty("read", Integer.parseInt(call.param("read")));
        return new JsonPrimitive(true);
    }

    private JsonElement delete(StubServer.Call call) throws StubServer.ApiError {
        String owner = owner(call);
        List<String> ids = ids(call);
        int removed = 0;
        for (int i = todos.size() - 1; i >= 0; i--) {
            JsonObject t = todos.get(i).getAsJsonObject();
            if (t.get("owner").getAsString().equals(owner) && ids.contains(t.get("todosourceid").getAsString())) {
                todos.remove(i);
                removed++;
            }
        }
        return new JsonPrimitive(removed);
    }

    /** One-key done: every undone to-do of the user becomes done. */
    private JsonElement oneKey(StubServer.Call call) throws StubServer.ApiError {
        int done = 0;
        for (JsonObject t : mine(owner(call))) {
            if (t.get("status").getAsString().equals("undo")) {
                t.addProperty("status", "done");
                t.addProperty("updatedate", System.currentTimeMillis());
                done++;
            }
        }
        return new JsonPrimitive(done);
    }

    /** The undone count and, when they all belong to one app, that app. */
    private JsonElement summary(StubServer.Call call) throws StubServer.ApiError {
        int count = 0;
        String appid = null;
        for (JsonObject t : mine(owner(call))) {
            if (t.get("status").getAsString().equals("undo")) {
                count++;
                String app = t.get("appid").getAsString();
                appid = appid == null || appid.equals(app) ? app : "";
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("undealcount", count);
        out.addProperty("appid", appid == null ? "" : appid);
        return out;
    }

    private JsonElement create(StubServer.Call call) throws StubServer.ApiError {
        String owner = owner(call);
        String title = call.param("title");
        if (title == null || title.trim().isEmpty()) {
            throw new StubServer.ApiError(400, "The title is empty");
        }
        long now = System.currentTimeMillis();
        JsonObject t = new JsonObject();
        t.addProperty("todosourceid", UUID.randomUUID().toString());
        t.addProperty("owner", owner);
        t.addProperty("appid", "task");
        t.addProperty("title", title.trim());
        t.addProperty("content", "");
        t.addProperty("url", "");
        t.addProperty("createdate", now);
        t.addProperty("updatedate", now);
        t.addProperty("read", 0);
        t.addProperty("status", "undo");
        todos.add(t);
        return t;
    }
}
