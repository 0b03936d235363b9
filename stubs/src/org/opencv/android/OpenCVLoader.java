/*
 * Stand-in for OpenCV's Android loader (OpenCV's Android SDK is not served). The stand-in's
 * pieces (Mat, JavaCameraView) are plain Java, so they are always "loaded".
 */
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    public static boolean initLocal() {
        return true;
    }

    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        return true;
    }
}
