package com.garnovo.view.camera;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The projection scanner's camera: the app's scanner camera (capture.camera) under the driver's names. */
public class CameraManager {
    private final com.melvenix.android.capture.camera.CameraManager camera;

    public CameraManager(Context context) {
        camera = new com.melvenix.android.capture.camera.CameraManager(context);
    }

    public boolean isOpen() {
        return camera.isOpen();
    }

    /** Opens the camera onto the surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        camera.release();
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    /** The preview frames' size (x width, y height). */
    public Point getCameraResolution() {
        return camera.getPreviewSize();
    }

    public void requestPreviewFrame(Handler handler, int what) {
        camera.requestPreviewFrame(handler, what);
    }
}
