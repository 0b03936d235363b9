/* Stand-in for OpenCV's Android loader callback (OpenCV's Android SDK is not served). */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
