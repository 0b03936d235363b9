package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The home's endpoints: the company's colleagues (the people of data.json's "org", each listed
 * under their department), the signed-in user's organisations (the departments they are in), and
 * the ads of data.json's "ads" (by module).
 */
class HomeApi {
    private final StubServer server;

    private HomeApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        HomeApi api = new HomeApi(s);
        s.handle("/openaccess/colleague/list", api::colleagues);
        s.handle("/openaccess/org/mine", api::myOrgs);
        s.handle("/openaccess/ad/list", api::ads);
        s.handle("/openaccess/client/version", api::clientVersion);
        s.handle("/openaccess/invite/phones", api::invitePhones);
        s.handle("/openaccess/appcenter/purchased", api::purchasedApps);
        s.handle("/openaccess/tag/list", api::tagList);
        s.handle("/openaccess/tag/notice", api::tagNotice);
        s.handle("/openaccess/tag/delete", api::tagDelete);
        s.handle("/openaccess/app/cases", api::appCases);
    }

    private JsonObject org() {
        return server.getData().getAsJsonObject("org");
    }

    private static void signedIn(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
    }

    private JsonObject dept(String id) {
        for (JsonElement e : org().getAsJsonArray("depts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement colleagues(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonArray out = new JsonArray();
        for (JsonElement e : org().getAsJsonArray("persons")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.add("id", p.get("id"));
            c.add("name", p.get("name"));
            c.add("jobTitle", p.get("jobTitle"));
            c.add("wbUserId", p.get("wbUserId"));
            JsonObject d = dept(p.get("orgId").getAsString());
            c.addProperty("stort", d == null ? "Unassigned" : d.get("name").getAsString());
            out.add(c);
        }
        return out;
    }

    private JsonElement myOrgs(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        String me = call.user.get("id").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : org().getAsJsonArray("persons")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject d = dept(p.get("orgId").getAsString());
            if (p.get("id").getAsString().equals(me) && d != null) {
                JsonObject o = new JsonObject();
                o.add("id", d.get("id"));
                o.add("name", d.get("name"));
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement ads(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        return server.getData().has("ads") ? server.getData().get("ads") : new JsonArray();
    }

    /** The latest client version (data.json's "clientVersion"). */
    private JsonElement clientVersion(StubServer.Call call) {
        return server.getData().get("clientVersion");
    }

    /** Invites phone numbers (comma-separated "phones") to the company: kept under "phoneInvites"; answers the count. */
    private JsonElement invitePhones(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        String phones = call.param("phones");
        if (phones == null || phones.trim().isEmpty()) {
            throw new StubServer.ApiError(400, "No phone numbers to invite");
        }
        if (!server.getData().has("phoneInvites")) {
            server.getData().add("phoneInvites", new JsonArray());
        }
        JsonArray invites = server.getData().getAsJsonArray("phoneInvites");
        int count = 0;
        for (String phone : phones.split(",")) {
            JsonObject invite = new JsonObject();
            invite.addProperty("phone", phone.trim());
            invite.addProperty("by", call.user.get("id").getAsString());
            invites.add(invite);
            count++;
        }
        return new com.google.gson.JsonPrimitive(count);
    }

    /** Which of the asked apps ("appIds", comma-separated) the company bought (data.json's "purchasedApps"). */
    private JsonElement purchasedApps(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonArray bought = server.getData().getAsJsonArray("purchasedApps");
        JsonArray out = new JsonArray();
        String asked = call.param("appIds");
        for (String id : (asked == null ? "" : asked).split(",")) {
            if (bought != null && bought.contains(new com.google.gson.JsonPrimitive(id.trim()))) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** The app's use cases ("appCases"), in their order. */
    private JsonElement appCases(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        return server.getData().getAsJsonArray("appCases");
    }

    /** The user's tags (data.json's "tags"), ten a page, after the tag "lastId" when given. */
    private JsonElement tagList(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonArray tags = server.getData().getAsJsonArray("tags");
        String lastId = call.param("lastId");
        int from = 0;
        if (lastId != null) {
            from = tagIndex(lastId) + 1;
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < tags.size() && page.size() < 10; i++) {
            page.add(tags.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("list", page);
        out.addProperty("more", from + page.size() < tags.size());
        return out;
    }

    private int tagIndex(String tagId) throws StubServer.ApiError {
        JsonArray tags = server.getData().getAsJsonArray("tags");
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getAsJsonObject().get("tagId").getAsString().equals(tagId)) {
                return i;
            }
        }
        throw new StubServer.ApiError(404, "No such tag");
    }

    private JsonElement tagNotice(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        JsonObject tag = server.getData().getAsJsonArray("tags").get(tagIndex(call.param("tagId"))).getAsJsonObject();
        tag.addProperty("notice", Boolean.parseBoolean(call.param("notice")));
        return tag;
    }

    private JsonElement tagDelete(StubServer.Call call) throws StubServer.ApiError {
        signedIn(call);
        return server.getData().getAsJsonArray("tags").remove(tagIndex(call.param("tagId")));
    }
}
