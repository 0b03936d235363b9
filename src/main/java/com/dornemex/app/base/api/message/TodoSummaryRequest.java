package com.dornemex.app.base.api.message;

/** The user's undone to-do count (and its app when they are all of one). */
public class TodoSummaryRequest extends BaseRequest {
    @Override
    public String getPath() {
        return "/todo/summary.json";
    }
}
