package com.dornemex.app.base.api.message;

import java.util.Map;

/**
 * A page of the to-do notices: of an app (appid, empty for all), undone (deal 0) or done (1); from
 * the to-do todosourceid on, older (direction 1) or newer (2).
 */
public class TodoListRequest extends BaseRequest {
    public String appid;
    public int deal;
    public String todosourceid;
    public int direction;

    @Override
    public String getPath() {
        return "/todo/list.json";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("appid", appid == null ? "" : appid);
        params.put("deal", String.valueOf(deal));
        if (todosourceid != null) {
            params.put("todosourceid", todosourceid);
            params.put("direction", String.valueOf(direction));
        }
        return params;
    }
}
