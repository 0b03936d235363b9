/*
 * Fetches the file list for file search from the server with one GET and hands it, or the error
 * message, to the caller's Callback. parse turns the reply body into SearchFile objects with Gson,
 * matching JSON keys to the field names.
 */
package com.galvonex.ui.search.loader;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.ui.search.file.SearchFile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.List;

/** Loads the files that file search filters (the signed-in user's company's shared files). */
public class FileSearchLoader {
    /**
     * Gets either the loaded list or the request's error message.
     */
    public interface Callback {
        void onSuccess(List<SearchFile> searchFileList);

        void onError(String message);
    }

    public static void load(final Callback callback) {
        NetManager.getInstance().sendRequest(new Request<List<SearchFile>>(Request.GET,
                UrlUtils.buildUrl("/openaccess/search/files"), new Response.Listener<List<SearchFile>>() {
            @Override
            protected void onSuccess(List<SearchFile> result) {
                // The parsed list is passed on as it is; no filtering or sorting happens here.
                callback.onSuccess(result);
            }

            @Override
            protected void onFail(NetworkException error) {
                callback.onError(error.getErrorMessage());
            }
        }) {
            @Override
            protected List<SearchFile> parse(String data) {
                // The TypeToken keeps the element type, so Gson builds SearchFile objects rather
                // than maps.
                return new Gson().fromJson(data, new TypeToken<List<SearchFile>>() { }.getType());
            }
        });
    }
}
