package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The org tree of data.json's "org": departments (id, name, parentId, admins) and persons (orgId;
 * blank: in no department). Answers a department with its people and path, and the admins' edits:
 * add members, add a sub-department, rename, reorder.
 */
class OrgApi {
    private final JsonObject org;

    private OrgApi(JsonObject org) {
        this.org = org;
    }

    static void register(StubServer s) {
        OrgApi api = new OrgApi(s.getData().getAsJsonObject("org"));
        s.handle("/openaccess/org/dept", api::dept);
        s.handle("/openaccess/org/list", api::dept);
        s.handle("/openaccess/org/person", api::person);
        s.handle("/openaccess/org/unallot", api::unallot);
        s.handle("/openaccess/org/addMembers", api::addMembers);
        s.handle("/openaccess/org/addSub", api::addSub);
        s.handle("/openaccess/org/update", api::update);
        s.handle("/openaccess/org/sort", api::sort);
    }

    private JsonArray depts() {
        return org.getAsJsonArray("depts");
    }

    private JsonArray persons() {
        return org.getAsJsonArray("persons");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void signedIn(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
    }

    private static void admin(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        if (!call.user.has("isAdmin") || call.user.get("isAdmin").getAsInt() != 1) {
            throw new StubServer.ApiError(403, "Only an admin can change the organisation");
        }
    }

    /** The department by id; a blank id is the root. */
    private synchronized JsonObject findDept(String id) throws StubServer.ApiError {
        for (JsonElement e : depts()) {
            JsonObject d = e.getAsJsonObject();
            if (id == null || id.isEmpty() ? str(d, "parentId").isEmpty() : str(d, "id").equals(id)) {
                return d;
            }
        }
        throw new StubServer.ApiError(404, "No such department");
    }

    private synchronized List<JsonObject> children(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : depts()) {
            if (str(e.getAsJsonObject(), "parentId").equals(id)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private synchronized JsonObject findPerson(String key, String value) {
        for (JsonElement e : persons()) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ref(JsonObject dept) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(dept, "id"));
        o.addProperty("name", str(dept, "name"));
        return o;
    }

    private int countAll(String id) {
        int n = 0;
        for (JsonElement e : persons()) {
            if (str(e.getAsJsonObject(), "orgId").equals(id)) {
                n++;
            }
        }
        for (JsonObject child : children(id)) {
            n += countAll(str(child, "id"));
        }
        return n;
    }

    private synchronized JsonElement dept(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonObject d = findDept(call.param("orgId"));
        String id = str(d, "id");
        JsonObject out = ref(d);
        out.addProperty("parentId", str(d, "parentId"));
        JsonArray children = new JsonArray();
        for (JsonObject child : children(id)) {
            children.add(ref(child));
        }
        out.add("children", children);
        JsonArray path = new JsonArray();
        for (String p = str(d, "parentId"); !p.isEmpty(); ) {
            JsonObject parent = findDept(p);
            JsonArray longer = new JsonArray();
            longer.add(ref(parent));
            longer.addAll(path);
            path = longer;
            p = str(parent, "parentId");
        }
        out.add("parentOrgList", path);
        JsonArray members = new JsonArray();
        JsonArray admins = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : persons()) {
            if (str(e.getAsJsonObject(), "orgId").equals(id)) {
                members.add(e);
                all.add(e);
            }
        }
        for (JsonElement a : d.getAsJsonArray("admins")) {
            JsonObject p = findPerson("id", a.getAsString());
            if (p != null) {
                admins.add(p);
                if (!all.contains(p)) {
                    all.add(p);
                }
            }
        }
        out.add("memberPersons", members);
        out.add("adminPersons", admins);
        out.add("allPersons", all);
        out.addProperty("personCountAll", countAll(id));
        int unallot = 0;
        if (str(d, "parentId").isEmpty()) {
            unallot = ((JsonArray) unallot(call).getAsJsonObject().get("persons")).size();
        }
        out.addProperty("unallotPersonCount", unallot);
        out.addProperty("unallotPersonCountVirtual", "");
        return out;
    }

    private synchronized JsonElement person(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonObject p = findPerson("id", call.param("personId"));
        if (p == null) {
            throw new StubServer.ApiError(404, "No such person");
        }
        return p;
    }

    private synchronized JsonElement unallot(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : persons()) {
            if (str(e.getAsJsonObject(), "orgId").isEmpty()) {
                list.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("persons", list);
        return out;
    }

    /** Moves each user ([{userId}], matched on wbUserId) into the department. */
    private synchronized JsonElement addMembers(StubServer.Call call) throws StubServer.ApiError {
        admin(call);
        String id = str(findDept(call.param("orgId")), "id");
        JsonArray users = JsonParser.parseString(call.param("users")).getAsJsonArray();
        if (users.size() == 0) {
            throw new StubServer.ApiError(400, "No one to add");
        }
        for (JsonElement u : users) {
            JsonObject p = findPerson("wbUserId", str(u.getAsJsonObject(), "userId"));
            if (p == null) {
                throw new StubServer.ApiError(404, "No such person");
            }
            p.addProperty("orgId", id);
        }
        return new JsonObject();
    }

    private synchronized JsonElement addSub(StubServer.Call call) throws StubServer.ApiError {
        admin(call);
        JsonObject parent = findDept(call.param("orgId"));
        String name = call.param("name");
        for (JsonObject child : children(str(parent, "id"))) {
            if (str(child, "name").equals(name)) {
                throw new StubServer.ApiError(409, "A department of that name is already there");
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", "d" + System.nanoTime());
        d.addProperty("name", name);
        d.addProperty("parentId", str(parent, "id"));
        d.add("admins", new JsonArray());
        depts().add(d);
        return ref(d);
    }

    private synchronized JsonElement update(StubServer.Call call) throws StubServer.ApiError {
        admin(call);
        JsonObject d = findDept(call.param("orgId"));
        d.addProperty("name", call.param("name"));
        return ref(d);
    }

    /** Puts the department's sub-departments in the order of ids (comma-separated). */
    private synchronized JsonElement sort(StubServer.Call call) throws StubServer.ApiError {
        admin(call);
        String id = str(findDept(call.param("orgId")), "id");
        List<JsonObject> children = children(id);
        List<JsonObject> ordered = new ArrayList<>();
        for (String childId : call.param("ids").split(",")) {
            for (JsonObject c : children) {
                if (str(c, "id").equals(childId)) {
                    ordered.add(c);
                }
            }
        }
        if (ordered.size() != children.size()) {
            throw new StubServer.ApiError(400, "The order must name every sub-department once");
        }
        for (JsonObject c : children) {
            depts().remove(c);
        }
        for (JsonObject c : ordered) {
            depts().add(c);
        }
        return new JsonObject();
    }
}
