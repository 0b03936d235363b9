package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** People's details by ids (the people of data.json's "org"); collecting a file ("fileCollects"); the log uploads ("logUploads"). */
class MiscApi {
    static void register(StubServer s) {
        s.handle("/openaccess/person/details", call -> {
            JsonArray ids = JsonParser.parseString(call.param("ids")).getAsJsonArray();
            JsonArray out = new JsonArray();
            for (JsonElement p : s.getData().getAsJsonObject("org").getAsJsonArray("persons")) {
                if (ids.contains(p.getAsJsonObject().get("id"))) {
                    out.add(p);
                }
            }
            return out;
        });
        s.handle("/docrest/file/collect", call -> {
            if (call.user == null) {
                throw new StubServer.ApiError(401, "Not signed in");
            }
            JsonObject collect = new JsonObject();
            collect.addProperty("userId", call.user.get("id").getAsString());
            collect.addProperty("fileId", call.param("fileId"));
            synchronized (s) {
                if (!s.getData().has("fileCollects")) {
                    s.getData().add("fileCollects", new JsonArray());
                }
                s.getData().getAsJsonArray("fileCollects").add(collect);
            }
            return collect;
        });
        s.handle("/xlog/upload", call -> {
            if (call.param("content") == null) {
                throw new StubServer.ApiError(400, "No file");
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("fileName", call.param("fileName"));
            upload.addProperty("saveAs", call.param("saveAs"));
            upload.addProperty("userId", call.user == null ? null : call.user.get("id").getAsString());
            upload.addProperty("content", call.param("content"));
            synchronized (s) {
                if (!s.getData().has("logUploads")) {
                    s.getData().add("logUploads", new JsonArray());
                }
                s.getData().getAsJsonArray("logUploads").add(upload);
            }
            return new JsonObject();
        });
    }
}
