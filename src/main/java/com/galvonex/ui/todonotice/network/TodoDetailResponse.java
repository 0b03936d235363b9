/*
 * Decodes the detail reply with Gson into id/detail pairs.
 */
package com.galvonex.ui.todonotice.network;

import com.dornemex.app.base.api.message.BaseResponse;
import com.google.gson.Gson;

import java.util.List;

/** The detail lines: {"details": [{"todosourceid", "detail"}]}. */
public class TodoDetailResponse extends BaseResponse {
    public List<Detail> details;

    public static class Detail {
        public String todosourceid;
        public String detail;
    }

    @Override
    public void decode(String data) {
        // Parses the body as this class and keeps only its list; a body without "details" leaves
        // the list null.
        details = new Gson().fromJson(data, TodoDetailResponse.class).details;
    }
}
