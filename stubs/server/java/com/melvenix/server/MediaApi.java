package com.melvenix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/** The media endpoints: a server file's download (the bytes of media_files' "content", Base64). */
final class MediaApi {
    private MediaApi() {
    }

    static void register(StubServer s) {
        s.handleRaw("/docrest/file/download", ex -> download(s, ex));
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
