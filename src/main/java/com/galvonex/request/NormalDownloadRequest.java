/*
 * Keeps every default of its parent: no extra headers and no known length, so no progress calls.
 */
package com.galvonex.request;

/** A plain file download. */
public class NormalDownloadRequest extends AbsDownloadFileRequest {
    public NormalDownloadRequest(String url, Callback callback, String filePath) {
        super(url, callback, filePath);
    }
}
