package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * People's profiles: the people of data.json's "org" with what "profiles" adds about them (gender,
 * phones, emails, part-time jobs, direct manager, medals), the external people of "extPersons",
 * and who follows whom ("follows"). Answers person info, medals, follow state, deleting an
 * external friend or changing its remark, saving a part-time job, and the departments and job
 * titles to pick from.
 */
class ProfileApi {
    private final JsonObject data;

    private ProfileApi(JsonObject data) {
        this.data = data;
    }

    static void register(StubServer s) {
        ProfileApi api = new ProfileApi(s.getData());
        s.handle("/openaccess/user/personInfo", api::personInfo);
        s.handle("/openaccess/medal/list", api::medals);
        s.handle("/openaccess/user/relation", c -> api.follow(c, null));
        s.handle("/openaccess/user/follow", c -> api.follow(c, true));
        s.handle("/openaccess/user/unfollow", c -> api.follow(c, false));
        s.handle("/openaccess/extfriend/delete", api::deleteExtFriend);
        s.handle("/openaccess/extfriend/remark", api::remark);
        s.handle("/openaccess/user/savePartTimeJob", api::savePartTimeJob);
        s.handle("/openaccess/org/allDepts", api::allDepts);
        s.handle("/openaccess/job/titles", api::jobTitles);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void signedIn(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
    }

    private JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, key.equals("follows") || key.equals("profiles") ? null : new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private JsonObject obj(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    private JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray persons() {
        return data.getAsJsonObject("org").getAsJsonArray("persons");
    }

    private JsonArray depts() {
        return data.getAsJsonObject("org").getAsJsonArray("depts");
    }

    private static JsonObject leader(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("personId", str(p, "id"));
        o.addProperty("personName", str(p, "name"));
        o.addProperty("photoUrl", str(p, "photoUrl"));
        o.addProperty("type", 1);
        return o;
    }

    private static JsonObject orgInfo(JsonObject dept, String title, boolean head, boolean partTime) {
        JsonObject o = new JsonObject();
        o.addProperty("orgId", str(dept, "id"));
        o.addProperty("orgName", str(dept, "name"));
        o.addProperty("jobTitle", title);
        o.addProperty("isOrgHeader", head ? 1 : 0);
        o.addProperty("isPartJob", partTime ? 1 : 0);
        return o;
    }

    private static boolean isAdmin(JsonObject dept, String personId) {
        for (JsonElement a : dept.getAsJsonArray("admins")) {
            if (a.getAsString().equals(personId)) {
                return true;
            }
        }
        return false;
    }

    /** Everything the profile shows about a colleague. */
    private synchronized JsonObject colleague(JsonObject p) {
        String id = str(p, "id");
        JsonObject extra = obj(data, "profiles").has(id) ? obj(data, "profiles").getAsJsonObject(id) : new JsonObject();
        JsonObject out = p.deepCopy();
        for (String key : new String[]{"gender", "defaultPhone", "birthday", "photoUrl"}) {
            if (extra.has(key)) {
                out.add(key, extra.get(key));
            }
        }
        out.addProperty("status", 3);
        JsonObject root = find(depts(), "parentId", "");
        out.addProperty("eName", str(root, "name"));
        JsonObject dept = find(depts(), "id", str(p, "orgId"));
        out.addProperty("department", str(dept, "name"));
        JsonArray orgs = new JsonArray();
        JsonArray leaders = new JsonArray();
        if (dept != null) {
            orgs.add(orgInfo(dept, str(p, "jobTitle"), isAdmin(dept, id), false));
            // The default leaders: the heads of the nearest department up the tree that has one.
            for (JsonObject d = dept; d != null && leaders.size() == 0; d = find(depts(), "id", str(d, "parentId"))) {
                for (JsonElement a : d.getAsJsonArray("admins")) {
                    JsonObject head = find(persons(), "id", a.getAsString());
                    if (head != null && !a.getAsString().equals(id)) {
                        leaders.add(leader(head));
                    }
                }
            }
        }
        for (JsonElement e : list(extra, "partTimeJobs")) {
            JsonObject job = e.getAsJsonObject();
            JsonObject d = find(depts(), "id", str(job, "orgId"));
            if (d != null) {
                orgs.add(orgInfo(d, str(job, "jobTitle"), false, true));
            }
        }
        out.add("mPersonOrgInfo", orgs);
        out.add("defaultLeaderList", leaders);
        JsonArray assigned = new JsonArray();
        JsonObject manager = find(persons(), "id", str(extra, "managerId"));
        if (manager != null) {
            assigned.add(leader(manager));
        }
        out.add("assignLeaderList", assigned);
        JsonArray contacts = new JsonArray();
        for (JsonElement e : list(extra, "phones")) {
            contacts.add(contact("Phone", "P", e.getAsString()));
        }
        for (JsonElement e : list(extra, "emails")) {
            contacts.add(contact("Email", "E", e.getAsString()));
        }
        out.add("mLoginContacts", contacts);
        return out;
    }

    private static JsonObject contact(String name, String type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("value", value);
        return o;
    }

    private synchronized JsonElement personInfo(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonArray ids;
        try {
            ids = JsonParser.parseString(call.param("personIds")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(400, "personIds must be a JSON array of ids");
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : ids) {
            String id = e.getAsString();
            JsonObject ext = find(list(data, "extPersons"), "id", id);
            JsonObject p = find(persons(), "id", id);
            if (ext != null) {
                found.add(ext);
            } else if (p != null) {
                found.add(colleague(p));
            }
        }
        JsonObject out = new JsonObject();
        out.add("persons", found);
        return out;
    }

    private synchronized JsonElement medals(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonObject p = find(persons(), "wbUserId", call.param("userId"));
        JsonObject extra = p == null ? null : obj(data, "profiles").getAsJsonObject(str(p, "id"));
        return extra == null ? new JsonArray() : list(extra, "medals");
    }

    /** follow null: only asks; true/false: follows or unfollows. Answers {followed}. */
    private synchronized JsonElement follow(StubServer.Call call, Boolean follow) throws StubServer.ApiError {
        signedIn(call);
        String target = call.param("userId");
        if (find(persons(), "wbUserId", target) == null) {
            throw new StubServer.ApiError(404, "No such person");
        }
        JsonObject follows = obj(data, "follows");
        String me = str(call.user, "id");
        if (!follows.has(me)) {
            follows.add(me, new JsonArray());
        }
        JsonArray mine = follows.getAsJsonArray(me);
        boolean followed = mine.contains(new com.google.gson.JsonPrimitive(target));
        if (follow != null && follow && !followed) {
            mine.add(target);
        } else if (follow != null && !follow && followed) {
            mine.remove(new com.google.gson.JsonPrimitive(target));
        }
        JsonObject out = new JsonObject();
        out.addProperty("followed", follow != null ? follow : followed);
        return out;
    }

    private synchronized JsonObject extFriend(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonObject ext = find(list(data, "extPersons"), "id", call.param("extPersonId"));
        if (ext == null || ext.get("extstatus").getAsInt() != 1) {
            throw new StubServer.ApiError(404, "No such external friend");
        }
        return ext;
    }

    private synchronized JsonElement deleteExtFriend(StubServer.Call call) throws StubServer.ApiError {
        extFriend(call).addProperty("extstatus", 0);
        return new JsonObject();
    }

    private synchronized JsonElement remark(StubServer.Call call) throws StubServer.ApiError {
        JsonObject ext = extFriend(call);
        obj(ext, "remarkBean").addProperty("name", call.param("remarkName"));
        return new JsonObject();
    }

    private synchronized JsonElement savePartTimeJob(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        String personId = call.param("personId");
        String orgId = call.param("orgId");
        String title = call.param("jobTitle");
        JsonObject p = find(persons(), "id", personId);
        if (p == null) {
            throw new StubServer.ApiError(404, "No such person");
        }
        if (find(depts(), "id", orgId) == null) {
            throw new StubServer.ApiError(404, "No such department");
        }
        if (title == null || title.isEmpty()) {
            throw new StubServer.ApiError(400, "A job title is needed");
        }
        JsonObject extra = obj(obj(data, "profiles"), personId);
        JsonArray jobs = list(extra, "partTimeJobs");
        if (orgId.equals(str(p, "orgId")) || find(jobs, "orgId", orgId) != null) {
            throw new StubServer.ApiError(409, "The person already has a job in that department");
        }
        JsonObject job = new JsonObject();
        job.addProperty("orgId", orgId);
        job.addProperty("jobTitle", title);
        jobs.add(job);
        return new JsonObject();
    }

    private synchronized JsonElement allDepts(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonArray out = new JsonArray();
        for (JsonElement e : depts()) {
            JsonObject d = new JsonObject();
            d.addProperty("id", str(e.getAsJsonObject(), "id"));
            d.addProperty("name", str(e.getAsJsonObject(), "name"));
            out.add(d);
        }
        JsonObject result = new JsonObject();
        result.add("depts", out);
        return result;
    }

    private synchronized JsonElement jobTitles(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonArray titles = new JsonArray();
        for (JsonElement e : persons()) {
            String t = str(e.getAsJsonObject(), "jobTitle");
            if (!t.isEmpty() && !titles.contains(new com.google.gson.JsonPrimitive(t))) {
                titles.add(t);
            }
        }
        JsonObject out = new JsonObject();
        out.add("titles", titles);
        return out;
    }
}
