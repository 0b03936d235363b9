package com.dornemex.app.base.api.message;

import java.util.Map;

/** Marks a to-do read (read 1) or unread (0). */
public class TodoReadRequest extends BaseRequest {
    public String todosourceid;
    public int read;

    @Override
    public String getPath() {
        return "/todo/read.json";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("todosourceid", todosourceid);
        // The flag goes as decimal text, so read 1 is sent as "1" and read 0 as "0".
        params.put("read", String.valueOf(read));
        return params;
    }
}
