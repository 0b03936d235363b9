package com.dornemex.app.base.api.message;

import java.util.HashMap;
import java.util.Map;

/** A request that NetClient sends: the server path and its form parameters. */
public abstract class BaseRequest {
    public abstract String getPath();

    public Map<String, String> getParams() {
        return new HashMap<>();
    }
}
