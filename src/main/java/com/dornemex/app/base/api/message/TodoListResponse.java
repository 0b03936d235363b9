/*
 * Fills a to-do page response by parsing the answer's data JSON and copying its two fields onto
 * itself.
 */
package com.dornemex.app.base.api.message;

import com.google.gson.Gson;
import com.melvenix.android.domain.TodoNoticeSummary;

import java.util.List;

/** A page of to-do notices: {"hasMore", "todos": [...]}. */
public class TodoListResponse extends BaseResponse {
    public boolean hasMore;
    public List<TodoNoticeSummary> todos;

    @Override
    public void decode(String data) {
        // Gson builds a separate object, because decode runs on a response that already exists and
        // whose fields must be set in place.
        TodoListResponse page = new Gson().fromJson(data, TodoListResponse.class);
        hasMore = page.hasMore;
        todos = page.todos;
    }
}
