package com.galvonex.ui.todonotice.network;

import com.dornemex.app.base.api.message.BaseRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Deletes the to-dos. */
public class TodoDeleteRequest extends BaseRequest {
    public final List<String> todosourceIds = new ArrayList<>();

    @Override
    public String getPath() {
        return "/todo/delete.json";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // ["a","b"] goes out as "a,b"; an empty list sends "".
        params.put("todosourceIds", String.join(",", todosourceIds));
        return params;
    }
}
