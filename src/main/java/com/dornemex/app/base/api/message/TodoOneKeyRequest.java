package com.dornemex.app.base.api.message;

/** One-key done: every undone to-do of the user becomes done. */
public class TodoOneKeyRequest extends BaseRequest {
    @Override
    public String getPath() {
        return "/todo/onekey.json";
    }
}
