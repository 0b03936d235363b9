/*
 * Streams a server file, fetched by id with the user's token, into a ".part" file in the video
 * folder. It renames that file to the target only after the whole body is read, so the target name
 * only ever holds a complete download. On success it writes the path into the shared KDFileInfo
 * before calling onSuccess. run blocks until it is done, and interrupting its thread cancels the
 * copy.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.melvenix.android.domain.KDFileInfo;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a server file into the video folder, telling its progress in percent; on success the
 * file info's localPath is the saved file. Its listener hears on the download's thread.
 */
public class DownloadTask {
    private final KDFileInfo info;
    private final Listener listener;

    public interface Listener {
        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }

    public DownloadTask(KDFileInfo info, Listener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void run() {
        File dir = new File(FileUtils.VIDEO_DIR);
        dir.mkdirs();
        // Without an extension the name is the bare id, e.g. id abc with ext mp4 gives abc.mp4 and
        // abc.mp4.part.
        String ext = info.fileExt == null ? "" : "." + info.fileExt;
        File target = new File(dir, info.fileId + ext);
        File part = new File(dir, info.fileId + ext + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    UrlUtils.buildUrl("/docrest/file/download?fileId=" + info.fileId)).openConnection();
            String token = CurrentUserHolder.get().token;
            if (token != null) {
                conn.setRequestProperty("openToken", token);
            }
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // The answer's Content-Length is used first; when the server sends none (-1), the
            // info's fileLength is used instead; when neither is positive, no progress is
            // reported.
            long total = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : info.fileLength;
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Interruption is checked only between reads, so a blocked read is not cut
                    // short; the IOException sends the copy down the failure path, which deletes
                    // the partial file.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // e.g. 4096 of 16384 bytes gives 25.
                        listener.onProgress((int) (done * 100 / total));
                    }
                }
            }
            // A failed rename is treated like any other failure, and the .part file is deleted.
            if (!part.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
            info.localPath = target.getAbsolutePath();
            listener.onSuccess();
        } catch (IOException e) {
            // Only the .part file is removed, so any existing file under the target name stays.
            part.delete();
            listener.onFailure();
        }
    }
}
