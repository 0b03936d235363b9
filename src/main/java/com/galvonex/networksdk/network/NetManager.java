/*
 * Runs server requests: sendRequest hands each to a cached thread pool, where performRequest
 * fetches the body and unwraps the server's JSON envelope, then posts the Response to the
 * request's listener through a main-looper Handler. Failures of the connection, the HTTP status,
 * the JSON or the request's own parsing all end up as a NetworkException inside the Response, not
 * thrown. performRequest blocks until the answer is read.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests over HTTP off the main thread and hands each outcome to its listener on the
 * main thread. The signed-in user's token goes along in the "openToken" header.
 */
public class NetManager {
    private static final NetManager INSTANCE = new NetManager();

    /**
     * A cached pool starts a thread when none is idle, so requests never queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public <T> void sendRequest(final Request<T> request) {
        executor.execute(() -> {
            final Response<T> response = performRequest(request);
            if (request.getListener() != null) {
                mainHandler.post(() -> request.getListener().deliver(response));
            }
        });
    }

    /** Sends the request on the calling thread and returns its outcome. */
    public <T> Response<T> performRequest(Request<T> request) {
        try {
            String body = fetch(request);
            if (request.isRawResult()) {
                return Response.success(request.parseData(body));
            }
            JSONObject json = new JSONObject(body);
            // A missing "success" reads as false, so an answer without it is an error; the error
            // carries "error" as message and "errorCode" as code, 0 when absent.
            if (!json.optBoolean("success")) {
                return Response.error(new NetworkException(json.optString("error"), json.optInt("errorCode")));
            }
            Object data = json.opt("data");
            // A missing or JSON-null "data" is parsed as null; an object or array is passed as its
            // JSON text, so {"success":true,"data":[1,2]} gives parseData("[1,2]").
            String text = data == null || data == JSONObject.NULL ? null : data.toString();
            return Response.success(request.parseData(text));
        } catch (NetworkException e) {
            return Response.error(e);
        } catch (IOException | JSONException | RuntimeException e) {
            return Response.error(new NetworkException(e));
        }
    }

    private String fetch(Request<?> request) throws IOException, NetworkException {
        String url = request.getUrl();
        boolean post = request.getMethod() == Request.POST;
        if (!post) {
            String query = request.encodeParams();
            if (query != null) {
                // For example "/a?x=1" with query "b=2" becomes "/a?x=1&b=2"; a URL without "?"
                // gets "?b=2".
                url += (url.contains("?") ? "&" : "?") + query;
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        String token = CurrentUserHolder.get().token;
        if (token != null) {
            conn.setRequestProperty("openToken", token);
        }
        // Set after the token, so a request's own "openToken" header replaces it.
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        try {
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            int code = conn.getResponseCode();
            // Any status other than 200, other 2xx codes included, fails with the status as error
            // code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new NetworkException("HTTP " + code, code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The server's address as HttpDNS resolved it. This build has no HttpDNS: only a server set by
     * its address (as the stand-in is) has one; null otherwise.
     */
    public String getYzjBestIP() {
        String host = android.net.Uri.parse(com.melvenix.android.data.prefs.AppPrefs.getServerUrl()).getHost();
        return host != null && host.matches("[0-9.]+") ? host : null;
    }
}
