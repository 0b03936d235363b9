/*
 * Stand-in for the app's server: a small HTTP server on the JDK's com.sun.net.httpserver. It loads
 * its data from data.json beside it, keeps it in memory, and answers only the endpoints that the
 * app calls, each doing its work on that data. Every answer is
 * {"success": bool, "errorCode": int, "error": text, "data": ...}.
 *
 * Run: java com.melvenix.server.StubServer [port]
 */
package com.melvenix.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    public static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/server/data.json"));

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();

    /** Answers one endpoint: the data part of a successful answer, or an ApiError. */
    interface Handler {
        JsonElement handle(Call call) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its body as JSON or form fields, its query, and the signed-in user. */
    static class Call {
        final JsonObject json;
        final Map<String, String> params;
        final JsonObject user;
        Headers headers;

        Call(JsonObject json, Map<String, String> params, JsonObject user) {
            this.json = json;
            this.params = params;
            this.user = user;
        }

        String param(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                return json.get(name).getAsString();
            }
            return params.get(name);
        }

        String header(String name) {
            return headers == null ? null : headers.getFirst(name);
        }
    }

    public StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        handlers.put("/openaccess/user/login", this::login);
        LightappApi.register(this);
        AttendApi.register(this);
        OrgApi.register(this);
        ProfileApi.register(this);
        MediaApi.register(this);
        TodoApi.register(this);
        AccountApi.register(this);
        ContactsApi.register(this);
        SearchApi.register(this);
        HomeApi.register(this);
        MiscApi.register(this);
        RepliesApi.register(this);
        ScanApi.register(this);
        CallsApi.register(this);
        ChatinApi.register(this);
    }

    /** Serves the paths under the prefix with a handler of its own (pages, files), not the JSON answer. */
    void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Adds an endpoint. */
    void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public JsonObject getData() {
        return data;
    }

    private JsonElement login(Call call) throws ApiError {
        String account = call.param("account");
        String password = call.param("password");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("account").getAsString().equals(account) && u.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                JsonObject out = new JsonObject();
                out.addProperty("id", u.get("id").getAsString());
                out.addProperty("name", u.get("name").getAsString());
                out.addProperty("eid", u.get("eid").getAsString());
                out.addProperty("token", token);
                for (String k : new String[]{"appManager", "isAdmin", "forwardEnabled", "isLocationReporting", "CAN_SET_ATTPOINT"}) {
                    if (u.has(k)) {
                        out.add(k, u.get(k));
                    }
                }
                return out;
            }
        }
        throw new ApiError(1001, "Wrong account or password");
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        Handler handler = handlers.get(ex.getRequestURI().getPath());
        if (handler == null) {
            send(ex, 404, "{}");
            return;
        }
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject json = null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
                json = JsonParser.parseString(body).getAsJsonObject();
            } else {
                params.putAll(parseQuery(body));
            }
            String token = ex.getRequestHeaders().getFirst("openToken");
            Call call = new Call(json, params, token == null ? null : tokens.get(token));
            call.headers = ex.getRequestHeaders();
            JsonElement result = handler.handle(call);
            answer.addProperty("success", true);
            answer.addProperty("errorCode", 0);
            answer.add("data", result);
        } catch (ApiError e) {
            answer.addProperty("success", false);
            answer.addProperty("errorCode", e.code);
            answer.addProperty("error", e.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("success", false);
            answer.addProperty("errorCode", 400);
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        send(ex, 200, new Gson().toJson(answer));
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
        System.out.println("Server stand-in on http://localhost:" + server.getPort());
    }


    /** Answers a path with raw bytes (a file download) instead of the JSON answer. */
    void handleRaw(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }
}
