/*
 * Opens an HTTP connection to the URL, adds only the headers a subclass asks for, and keeps only a
 * 200 answer. It hands the first value of each answer header to parseHeader before any body is
 * read, then copies the body into the target file. A subclass that returns a length from
 * getFileLength turns on progress reports. The callback is optional, and every call to it is
 * skipped when it is null.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads a URL into a file on the calling thread, with the headers the request asks for, telling
 * its callback the progress (in percent of getFileLength, when known) and the outcome.
 */
public abstract class AbsDownloadFileRequest {
    public interface Callback {
        void onProgress(int percent);

        void onSuccess(File file);

        void onFail(String message);
    }

    private final String url;
    private final Callback callback;
    private final String filePath;

    protected AbsDownloadFileRequest(String url, Callback callback, String filePath) {
        this.url = url;
        this.callback = callback;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    /** The file's length in bytes; 0 when unknown. */
    public long getFileLength() {
        // Read again after each buffer, so a subclass can return a value that parseHeader set.
        return 0;
    }

    public boolean needAcceptLanguageInHeader() {
        return false;
    }

    public boolean needOpenTokenInHeader() {
        return false;
    }

    public boolean needUseAgentInHeader() {
        return false;
    }

    /** Reads what it needs from the answer's headers (first value of each). */
    public void parseHeader(Map<String, String> headers) {
    }

    public void download() {
        File target = new File(filePath);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each header goes out only when its need method is overridden to return true; the
            // token header also needs the current user to hold a token.
            if (needAcceptLanguageInHeader()) {
                conn.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag());
            }
            if (needOpenTokenInHeader() && CurrentUserHolder.get().token != null) {
                conn.setRequestProperty("openToken", CurrentUserHolder.get().token);
            }
            if (needUseAgentInHeader()) {
                conn.setRequestProperty("User-Agent", "Melvenix/Android");
            }
            // Any status but 200 (206 included) becomes an IOException and takes the failure path
            // before the target file is opened.
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            Map<String, String> headers = new HashMap<>();
            // HttpURLConnection reports the status line under a null key, which is skipped; for a
            // repeated header only the first value is kept.
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            parseHeader(headers);
            // The result of mkdirs is not checked, so a folder that cannot be made surfaces as the
            // FileOutputStream's IOException.
            target.getParentFile().mkdirs();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                // read returns -1 at the end of the stream; the loop also stops on 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (getFileLength() > 0 && callback != null) {
                        // The percent is computed in long before the int cast, e.g. 1,048,576 of
                        // 4,194,304 bytes gives 25.
                        callback.onProgress((int) (done * 100 / getFileLength()));
                    }
                }
            }
            if (callback != null) {
                callback.onSuccess(target);
            }
        } catch (IOException e) {
            // Removes whatever part of the target was written, so a failed download leaves no
            // file; the message is the exception's, e.g. "HTTP 404".
            target.delete();
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }
}
