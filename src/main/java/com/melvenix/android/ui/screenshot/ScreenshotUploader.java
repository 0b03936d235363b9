/*
 * Sends one POST per path to /docrest/file/upload, carrying the file name and the file's bytes as
 * a Base64 string. The shared listener hears the fileId field of each reply. Requests go out one
 * after another without waiting, so replies can arrive in any order and one failure does not stop
 * the rest. Each element is turned into a path with String.valueOf.
 */
package com.melvenix.android.ui.screenshot;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Uploads screenshots to the user's files on the server; the listener (may be null) hears each file id. */
public final class ScreenshotUploader {
    private static final ScreenshotUploader INSTANCE = new ScreenshotUploader();

    public static ScreenshotUploader getInstance() {
        return INSTANCE;
    }

    /** Uploads each path of the list; showProgress and auto are how the caller asked, not used here. */
    public void upload(List<Object> paths, boolean showProgress, boolean auto, Response.Listener<String> listener) {
        for (Object path : paths) {
            // String.valueOf turns a null element into the path "null".
            final File file = new File(String.valueOf(path));
            NetManager.getInstance().sendRequest(new Request<String>(Request.POST,
                    UrlUtils.buildUrl("/docrest/file/upload"), listener) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("fileName", file.getName());
                    try {
                        // The file is read when the network layer asks for params, not when upload
                        // is called, so it must still exist then; the whole file is held in
                        // memory.
                        params.put("content", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
                    } catch (IOException e) {
                        // getParams cannot throw IOException, so an unreadable file surfaces as an
                        // unchecked IllegalStateException.
                        throw new IllegalStateException(e);
                    }
                    return params;
                }

                @Override
                protected String parse(String data) throws ParseException {
                    try {
                        // A reply without a string fileId fails the parse and goes to the network
                        // layer as a ParseException.
                        return new JSONObject(data).getString("fileId");
                    } catch (JSONException e) {
                        throw new ParseException(e);
                    }
                }
            });
        }
    }
}
