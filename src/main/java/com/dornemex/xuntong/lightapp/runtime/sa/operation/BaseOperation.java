package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/** An operation the app itself runs for a light app, not called from the page. */
public abstract class BaseOperation {
    protected Activity mActivity;

    public BaseOperation(Activity activity) {
        mActivity = activity;
    }
}
