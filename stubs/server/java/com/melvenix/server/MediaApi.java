package com.melvenix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/** The media endpoints: a server file's download (the bytes of media_files' "content", Base64) and upload, joining a meeting's file share, and collecting an emotion. */
final class MediaApi {
    private MediaApi() {
    }

    static void register(StubServer s) {
        s.handleRaw("/docrest/file/download", ex -> download(s, ex));
        s.handle("/docrest/file/upload", call -> upload(s, call));
        s.handle("/fileshare/join", call -> joinShare(s, call));
        s.handle("/emotion/save", call -> saveEmotion(s, call));
    }

    /** Adds a server file to the signed-in user's emotions ("emotions": owner, file id, type). */
    private static JsonElement saveEmotion(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        String fileId = call.param("fileId");
        boolean known = false;
        for (JsonElement e : s.getData().getAsJsonArray("media_files")) {
            known |= e.getAsJsonObject().get("fileId").getAsString().equals(fileId);
        }
        if (!known) {
            throw new StubServer.ApiError(404, "No such file");
        }
        JsonObject emotion = new JsonObject();
        emotion.addProperty("ownerId", call.user.get("id").getAsString());
        emotion.addProperty("fileId", fileId);
        emotion.addProperty("type", call.param("type"));
        synchronized (s) {
            s.getData().getAsJsonArray("emotions").add(emotion);
        }
        return emotion;
    }

    /** The signed-in user joins the file share of a voice meeting's channel (file_shares' viewers). */
    private static JsonElement joinShare(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        String channelId = call.param("channelId");
        for (JsonElement e : s.getData().getAsJsonArray("file_shares")) {
            JsonObject share = e.getAsJsonObject();
            if (share.get("channelId").getAsString().equals(channelId)) {
                JsonElement me = call.user.get("id");
                synchronized (s) {
                    if (!share.getAsJsonArray("viewers").contains(me)) {
                        share.getAsJsonArray("viewers").add(me);
                    }
                }
                return share;
            }
        }
        throw new StubServer.ApiError(404, "No file share in this meeting");
    }

    /** Keeps an uploaded file (Base64 "content", "fileName") among the signed-in user's media_files. */
    private static JsonElement upload(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        String name = call.param("fileName");
        String content = call.param("content");
        if (name == null || content == null) {
            throw new StubServer.ApiError(400, "No file");
        }
        JsonObject file = new JsonObject();
        file.addProperty("fileId", "f_" + java.util.UUID.randomUUID());
        file.addProperty("fileName", name);
        file.addProperty("fileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        file.addProperty("ownerId", call.user.get("id").getAsString());
        file.addProperty("content", content);
        synchronized (s) {
            s.getData().getAsJsonArray("media_files").add(file);
        }
        JsonObject out = new JsonObject();
        out.addProperty("fileId", file.get("fileId").getAsString());
        return out;
    }

    private static void download(StubServer s, HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String fileId = query != null && query.startsWith("fileId=") ? query.substring(7) : null;
        JsonObject file = null;
        for (JsonElement e : s.getData().getAsJsonArray("media_files")) {
            if (e.getAsJsonObject().get("fileId").getAsString().equals(fileId)) {
                file = e.getAsJsonObject();
            }
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = Base64.getDecoder().decode(file.get("content").getAsString());
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
