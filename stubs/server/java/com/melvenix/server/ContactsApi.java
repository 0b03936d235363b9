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
        registerJobs(s);
        s.handle("/openaccess/companyrole/list", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array(s, "companyRoles")) {
                if (e.getAsJsonObject().get("eid").getAsString().equals(call.param("eid"))) {
                    out.add(e);
                }
            }
            return out;
        });
        s.handle("/openaccess/companyrole/persons", call -> {
            user(s, call);
            JsonArray out = new JsonArray();
            for (JsonElement e : array(s, "companyRoles")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.param("roleId"))) {
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("personIds")) {
                        for (JsonElement p : s.getData().getAsJsonObject("org").getAsJsonArray("persons")) {
                            if (p.getAsJsonObject().get("id").equals(id)) {
                                out.add(p);
                            }
                        }
                    }
                    return out;
                }
            }
            throw new StubServer.ApiError(404, "No such role");
        });
        s.handle("/openaccess/group/create", call -> {
            JsonObject me = user(s, call);
            JsonArray members = new JsonArray();
            members.add(me.get("id"));
            StringBuilder name = new StringBuilder(me.get("name").getAsString());
            for (JsonElement id : com.google.gson.JsonParser.parseString(call.param("personIds")).getAsJsonArray()) {
                JsonObject p = null;
                for (JsonElement e : s.getData().getAsJsonObject("org").getAsJsonArray("persons")) {
                    p = e.getAsJsonObject().get("id").equals(id) ? e.getAsJsonObject() : p;
                }
                if (p == null) {
                    throw new StubServer.ApiError(404, "No such person: " + id.getAsString());
                }
                if (!members.contains(id)) {
                    members.add(id);
                    name.append(", ").append(p.get("name").getAsString());
                }
            }
            if (members.size() < 3) {
                throw new StubServer.ApiError(400, "A group needs at least two other people");
            }
            JsonArray groups = array(s, "createdGroups");
            JsonObject group = new JsonObject();
            group.addProperty("groupId", "g" + (groups.size() + 1) + "-" + me.get("id").getAsString());
            group.addProperty("groupName", name.toString());
            group.addProperty("groupType", 2);
            group.add("memberIds", members);
            groups.add(group);
            return group;
        });
        s.handle("/openaccess/workstatus/list", call -> s.getData().getAsJsonArray("workStatuses"));
        s.handle("/openaccess/workstatus/set", call -> {
            JsonObject me = user(s, call);
            String status = call.param("workStatus");
            me.addProperty("workStatus", status == null ? "" : status);
            return null;
        });
        s.handle("/openaccess/extfriend/onekey/list", call -> {
            JsonArray mine = array(object(s.getData(), "extFriends"), user(s, call).get("id").getAsString());
            JsonArray out = new JsonArray();
            for (JsonElement e : array(s, "extFriendSuggestions")) {
                if (!mine.contains(e.getAsJsonObject().get("id"))) {
                    out.add(e);
                }
            }
            return out;
        });
        s.handle("/openaccess/extfriend/add", call -> {
            JsonArray mine = array(object(s.getData(), "extFriends"), user(s, call).get("id").getAsString());
            for (JsonElement id : com.google.gson.JsonParser.parseString(call.param("personIds")).getAsJsonArray()) {
                boolean known = false;
                for (JsonElement e : array(s, "extFriendSuggestions")) {
                    known |= e.getAsJsonObject().get("id").equals(id);
                }
                if (!known) {
                    throw new StubServer.ApiError(404, "No such person: " + id.getAsString());
                }
                if (!mine.contains(id)) {
                    mine.add(id);
                }
            }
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

    /** The job-title endpoints: "jobs" (jobId, jobName) and "jobPersons" (personId, jobId, orgId, orgName). */
    static void registerJobs(StubServer s) {
        String base = "/gateway/openorg/api/job/";
        s.handle(base + "switch", call -> s.getData().get("jobTitleSwitch"));
        s.handle(base + "searchJobWithWord", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array(s, "jobs")) {
                if (e.getAsJsonObject().get("jobName").getAsString().contains(call.param("word"))) {
                    out.add(e);
                }
            }
            return out;
        });
        s.handle(base + "selectPerson", call -> jobPersons(s, call.param("jobId"), call.param("orgId"), null));
        s.handle(base + "queryOrgPerson", call -> page(call, jobPersons(s, call.param("jobId"), call.param("orgId"), null)));
        s.handle(base + "queryPerson", call -> page(call, jobPersons(s, call.param("jobId"), null, null)));
        s.handle(base + "searchJobPersonWithWord", call -> page(call, jobPersons(s, call.param("jobId"), null, call.param("word"))));
    }

    /** The people holding the job (in the org, with the word in their name, when given), each once with all their job and org ids. */
    private static JsonArray jobPersons(StubServer s, String jobId, String orgId, String word) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(s, "jobPersons")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject person = person(s, row.get("personId").getAsString());
            if (!row.get("jobId").getAsString().equals(jobId) || person == null
                    || (orgId != null && !row.get("orgId").getAsString().equals(orgId))
                    || (word != null && !person.get("name").getAsString().contains(word))) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.add("personId", row.get("personId"));
            p.add("oid", row.get("orgId"));
            p.add("userName", person.get("name"));
            p.add("photoUrl", person.get("photoUrl"));
            p.add("orgName", row.get("orgName"));
            JsonArray jobIds = new JsonArray();
            JsonArray orgIds = new JsonArray();
            for (JsonElement other : array(s, "jobPersons")) {
                if (other.getAsJsonObject().get("personId").equals(row.get("personId"))) {
                    jobIds.add(other.getAsJsonObject().get("jobId"));
                    orgIds.add(other.getAsJsonObject().get("orgId"));
                }
            }
            p.add("jobIds", jobIds);
            p.add("orgIds", orgIds);
            out.add(p);
        }
        return out;
    }

    /** One page (page counts from 1) of the list, with the total: {list, total}. */
    private static JsonObject page(StubServer.Call call, JsonArray all) {
        int page = Integer.parseInt(call.param("page"));
        int size = Integer.parseInt(call.param("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("total", all.size());
        return out;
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
        return array(s.getData(), key);
    }

    static JsonArray array(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }
}
