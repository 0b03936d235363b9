/*
 * Posts one log file to the upload endpoint as form parameters, built when the network layer calls
 * getParams; the raw response body is the result. setmFilePaths must be called before the request
 * is sent.
 */
package com.galvonex.log;

import android.util.Base64;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Uploads a log zip: its name and bytes (Base64), and saveAs ("1" sent by hand, "0" automatically). */
public class XlogUploadFileRequest extends Request<String> {
    private List<String> mFilePaths;
    private String saveAs;

    public XlogUploadFileRequest(Response.Listener<String> listener) {
        super(POST, UrlUtils.buildUrl("/xlog/upload"), listener);
    }

    public void setmFilePaths(List<String> filePaths) {
        mFilePaths = filePaths;
    }

    public void setSaveAs(String saveAs) {
        this.saveAs = saveAs;
    }

    @Override
    public Map<String, String> getParams() {
        // Only the first path is read; an empty list throws here.
        File file = new File(mFilePaths.get(0));
        Map<String, String> params = new HashMap<>();
        params.put("fileName", file.getName());
        // saveAs goes in as set, and is null if it was never set.
        params.put("saveAs", saveAs);
        try {
            // The whole file is read into memory; NO_WRAP keeps the Base64 text on one line.
            params.put("content", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            // An IO failure becomes unchecked, because getParams declares no checked exception.
            throw new IllegalStateException(e);
        }
        return params;
    }

    @Override
    protected String parse(String data) {
        return data;
    }
}
