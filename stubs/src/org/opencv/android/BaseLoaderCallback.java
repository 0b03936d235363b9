/*
 * Stand-in for OpenCV's Android BaseLoaderCallback (OpenCV's Android SDK is not served): on a
 * failed load the screen that asked is closed.
 */
package org.opencv.android;

import android.app.Activity;
import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected final Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS && mAppContext instanceof Activity) {
            ((Activity) mAppContext).finish();
        }
    }
}
