/*
 * Runs a paged search query against the server as a MessageLoader background task, after
 * cancelling the caller's earlier task. The request's parse step yields the items and also sets a
 * hasMore flag. The callback's success step reads that flag back through one-element arrays shared
 * by the anonymous classes. The caller keeps the returned id and passes it in on its next search.
 */
package com.melvenix.android.util;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.ui.search.SearchTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a search to the server in the background (MessageLoader), replacing the caller's previous
 * one. Mode 8: the messages inside one group.
 */
public final class SearchDispatcher {
    public static final int MODE_GROUP_MESSAGES = 8;

    public interface SearchResultCallback {
        void onSuccess(String searchContent, List<SearchItem> filteredList, boolean hasMore);

        void onFail(String errMsg);
    }

    private SearchDispatcher() {
    }

    /** Returns the task id (MessageLoader's task manager cancels it). */
    public static int search(int prevTaskId, final String groupId, final String keyword, final int page,
                             final int mode, final int pageSize, final SearchResultCallback callback) {
        // A value of -1 means there is no previous task, and any other id goes to the task
        // manager's cancelTask before the new request is built.
        if (prevTaskId != -1) {
            MessageLoader.getInstance().getTaskManager().cancelTask(prevTaskId, true);
        }
        // Anonymous classes can capture only final locals, so the flag sits in a one-element array
        // that parse writes and success reads.
        final boolean[] hasMore = new boolean[1];
        final Request<List<SearchItem>> request = new Request<List<SearchItem>>(Request.GET,
                UrlUtils.buildUrl("/openaccess/search/query"), null) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("keyword", keyword);
                p.put("page", String.valueOf(page));
                p.put("size", String.valueOf(pageSize));
                // Only mode 8 narrows types to "message", and every other mode sends an empty
                // types value.
                p.put("types", mode == MODE_GROUP_MESSAGES ? "message" : "");
                // Without a group id the parameter is left out rather than sent empty.
                if (groupId != null) {
                    p.put("groupId", groupId);
                }
                return p;
            }

            @Override
            protected List<SearchItem> parse(String data) {
                JsonObject o = JsonParser.parseString(data).getAsJsonObject();
                hasMore[0] = o.get("hasMore").getAsBoolean();
                return SearchTask.parseItems(o.getAsJsonArray("items"));
            }
        };
        final Object[] out = new Object[1];
        return MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            @Override
            public void run(Object param) throws AbsException {
                // performRequest runs inside the task's run step, and its Response is kept in out
                // so that success can inspect it.
                out[0] = NetManager.getInstance().performRequest(request);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void success(Object param) {
                Response<List<SearchItem>> response = (Response<List<SearchItem>>) out[0];
                // A reply that arrived but failed goes to onFail with the error's message, while
                // an AbsException thrown by run reaches fail instead.
                if (response.isSuccess()) {
                    callback.onSuccess(keyword, response.getResult(), hasMore[0]);
                } else {
                    callback.onFail(response.getError().getErrorMessage());
                }
            }

            @Override
            public void fail(Object param, AbsException e) {
                callback.onFail(e.getMessage());
            }
        });
    }
}
