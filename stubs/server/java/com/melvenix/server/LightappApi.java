package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The light-app endpoints: an app's URL and title colour, its status (the expiry check) and the
 * postponement requests users send its manager. Data: "lightapps" in data.json; requests are kept
 * under "lightapp_postpones".
 */
final class LightappApi {
    private LightappApi() {
    }

    static void register(StubServer s) {
        s.context("/lightapp/pages/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/lightapp/pages/".length());
            JsonObject pages = s.getData().getAsJsonObject("lightappPages");
            byte[] page = pages.has(name) ? pages.get(name).getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(pages.has(name) ? 200 : 404, page.length == 0 ? -1 : page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        s.handle("/lightapp/app", call -> {
            JsonObject app = app(s, call.param("appid"));
            JsonObject out = new JsonObject();
            String url = app.get("url").getAsString();
            if (url.startsWith("/")) {
                url = "http://127.0.0.1:" + s.getPort() + url;
            }
            out.addProperty("url", url);
            out.add("titleColor", app.get("titleColor"));
            out.add("appUrl", app.get("appUrl"));
            return out;
        });
        s.handle("/lightapp/app/status", call -> {
            JsonObject app = app(s, call.param("appId"));
            JsonObject out = new JsonObject();
            out.add("appName", app.get("name"));
            String status = app.get("status").getAsString();
            out.addProperty("expired", status.equals("expired"));
            if (status.equals("expired")) {
                out.addProperty("code", app.get("code").getAsInt());
                out.add("expireTime", app.get("expireTime"));
                out.add("title", app.get("name"));
                out.addProperty("organizer", call.user != null && app.has("organizer")
                        && app.get("organizer").getAsString().equals(call.user.get("id").getAsString()));
            } else if (status.equals("expiring")) {
                out.add("days", app.get("days"));
            }
            return out;
        });
        s.handle("/lightapp/app/postpone", call -> {
            if (call.user == null) {
                throw new StubServer.ApiError(401, "Not signed in");
            }
            JsonObject app = app(s, call.param("appId"));
            JsonObject request = new JsonObject();
            request.addProperty("msgId", UUID.randomUUID().toString());
            request.add("appId", app.get("id"));
            request.add("userId", call.user.get("id"));
            request.addProperty("content", call.param("content"));
            JsonArray list = s.getData().has("lightapp_postpones")
                    ? s.getData().getAsJsonArray("lightapp_postpones") : new JsonArray();
            list.add(request);
            s.getData().add("lightapp_postpones", list);
            JsonObject out = new JsonObject();
            out.add("msgId", request.get("msgId"));
            return out;
        });
    }

    private static JsonObject app(StubServer s, String id) throws StubServer.ApiError {
        for (JsonElement e : s.getData().getAsJsonArray("lightapps")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "No such app");
    }
}
