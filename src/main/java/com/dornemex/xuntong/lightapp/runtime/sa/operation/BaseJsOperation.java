package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;

/**
 * An operation the page can call by name through the JS bridge (registered in JsBridgeRegistry).
 * The bridge makes one for each call with (activity, args) and runs it on the main thread.
 */
public abstract class BaseJsOperation {
    protected Activity mActivity;
    protected Object[] mArgs;
    protected JsRequest mRequest;
    protected JsResponse mResponse;

    public BaseJsOperation(Activity activity, Object... args) {
        mActivity = activity;
        mArgs = args;
    }

    public abstract void handle(JsRequest request, JsResponse response) throws Exception;

    /** Runs the call; an exception it throws answers the page with a failure. */
    public void run(JsRequest request, JsResponse response) {
        mRequest = request;
        mResponse = response;
        try {
            handle(request, response);
        } catch (Exception e) {
            response.onFail(String.valueOf(e.getMessage()));
        }
    }

    /** The result of a screen the operation started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
