package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search over data.json: people of "org", external contacts, groups, chat messages and files of
 * "search". A group and its messages are found only by its members; a chat record is a group with
 * its matching messages (inside one group, groupId, each message is a hit). Each kind pages on its own
 * (3 a page when several kinds are searched, else 10); the last hit of a page marks "more" when
 * the kind has more. Also the follow-permission check ("search.noFollow" lists who may not be
 * followed).
 */
class SearchApi {
    private final JsonObject org;
    private final JsonObject search;

    private SearchApi(JsonObject data) {
        org = data.getAsJsonObject("org");
        search = data.getAsJsonObject("search");
    }

    static void register(StubServer s) {
        SearchApi api = new SearchApi(s.getData());
        s.handle("/openaccess/search/query", api::query);
        s.handle("/openaccess/search/files", api::files);
        s.handle("/openaccess/person/followPermission", api::followPermission);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean has(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static String me(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        return str(call.user, "id");
    }

    private boolean member(JsonObject group, String userId) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private synchronized JsonElement query(StubServer.Call call) throws StubServer.ApiError {
        String me = me(call);
        String keyword = call.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new StubServer.ApiError(400, "Empty keyword");
        }
        keyword = keyword.trim();
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        String types = call.param("types");
        List<String> kinds = types == null || types.isEmpty()
                ? Arrays.asList("person", "group", "message", "file", "extperson")
                : Arrays.asList(types.split(","));
        boolean showMe = !"false".equals(call.param("showMe"));
        String inGroup = call.param("groupId");
        Map<String, List<JsonObject>> hits = new LinkedHashMap<>();
        for (String kind : kinds) {
            hits.put(kind, new ArrayList<>());
        }
        if (hits.containsKey("person")) {
            for (JsonElement e : org.getAsJsonArray("persons")) {
                JsonObject p = e.getAsJsonObject();
                if (has(str(p, "name"), keyword) && (showMe || !str(p, "id").equals(me))) {
                    hits.get("person").add(item(0, "person", p));
                }
            }
        }
        if (hits.containsKey("extperson")) {
            for (JsonElement e : search.getAsJsonArray("extPersons")) {
                JsonObject p = e.getAsJsonObject();
                if (has(str(p, "name"), keyword)) {
                    hits.get("extperson").add(item(4, "person", p));
                }
            }
        }
        for (JsonElement e : search.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!member(g, me) || !inGroup(g, inGroup)) {
                continue;
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupId", str(g, "groupId"));
            group.addProperty("groupName", str(g, "groupName"));
            if (hits.containsKey("group") && has(str(g, "groupName"), keyword)) {
                hits.get("group").add(item(1, "group", group));
            }
            if (hits.containsKey("message")) {
                JsonArray found = new JsonArray();
                for (JsonElement m : search.getAsJsonArray("messages")) {
                    JsonObject msg = m.getAsJsonObject();
                    if (str(msg, "groupId").equals(str(g, "groupId")) && has(str(msg, "content"), keyword)) {
                        found.add(msg);
                    }
                }
                if (inGroup != null && !inGroup.isEmpty()) {
                    // Inside one group: each matching message is a hit of its own.
                    for (JsonElement msg : found) {
                        JsonObject it = item(2, "group", group);
                        it.add("message", msg);
                        it.addProperty("messageNumFound", 1);
                        hits.get("message").add(it);
                    }
                } else if (found.size() > 0) {
                    // A chat record: the group, its first hit, how many there are and the first page of them.
                    JsonObject it = item(2, "group", group);
                    it.add("message", found.get(0));
                    it.addProperty("messageNumFound", found.size());
                    JsonArray firstPage = new JsonArray();
                    for (int i = 0; i < Math.min(10, found.size()); i++) {
                        firstPage.add(found.get(i));
                    }
                    it.add("messages", firstPage);
                    hits.get("message").add(it);
                }
            }
        }
        if (hits.containsKey("file")) {
            for (JsonElement e : search.getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject();
                if (has(str(f, "fileName"), keyword)) {
                    hits.get("file").add(item(3, "file", f));
                }
            }
        }
        int size = call.param("size") != null ? Integer.parseInt(call.param("size")) : kinds.size() > 1 ? 3 : 10;
        JsonArray items = new JsonArray();
        boolean hasMore = false;
        for (List<JsonObject> list : hits.values()) {
            int from = Math.min((page - 1) * size, list.size());
            int to = Math.min(page * size, list.size());
            boolean more = list.size() > to;
            hasMore |= more;
            for (int i = from; i < to; i++) {
                JsonObject it = list.get(i).deepCopy();
                if (more && i == to - 1) {
                    it.addProperty("more", true);
                }
                items.add(it);
            }
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("hasMore", hasMore);
        return out;
    }

    private static boolean inGroup(JsonObject g, String groupId) {
        return groupId == null || groupId.isEmpty() || str(g, "groupId").equals(groupId);
    }

    private static JsonObject item(int type, String key, JsonObject value) {
        JsonObject it = new JsonObject();
        it.addProperty("type", type);
        it.add(key, value);
        return it;
    }

    private synchronized JsonElement files(StubServer.Call call) throws StubServer.ApiError {
        me(call);
        return search.getAsJsonArray("files").deepCopy();
    }

    private synchronized JsonElement followPermission(StubServer.Call call) throws StubServer.ApiError {
        me(call);
        String personId = call.param("personId");
        for (JsonElement e : org.getAsJsonArray("persons")) {
            if (str(e.getAsJsonObject(), "id").equals(personId)) {
                return new JsonPrimitive(!search.getAsJsonArray("noFollow").contains(new JsonPrimitive(personId)));
            }
        }
        throw new StubServer.ApiError(404, "No such person");
    }
}
