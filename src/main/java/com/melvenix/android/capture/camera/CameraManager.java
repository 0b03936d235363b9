package com.melvenix.android.capture.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The back camera of the scan screens: opens it onto a surface, previews, frames, torch. */
public final class CameraManager {
    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private int displayOrientation;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera (if not open) and shows its preview on the surface. */
    public synchronized void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Stops the preview and lets the camera go. */
    public synchronized void release() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    /** Turns the torch on or off. */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            throw new IllegalStateException("camera not open");
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** The square on the screen where a code is looked for: 5/8 of the narrower side, centred. */
    public synchronized Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /** The framing rect in the preview frames' coordinates (scaled from the screen to the preview size, turned with it); null while closed. */
    public synchronized Rect getFramingRectInPreview() {
        Rect frame = getFramingRect();
        Point preview = getPreviewSize();
        if (frame == null || preview == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = needsRotation() ? preview.y : preview.x;
        int height = needsRotation() ? preview.x : preview.y;
        return new Rect(frame.left * width / metrics.widthPixels, frame.top * height / metrics.heightPixels,
                frame.right * width / metrics.widthPixels, frame.bottom * height / metrics.heightPixels);
    }

    /** Hands the next preview frame to the handler as message `what` (arg1 width, arg2 height, obj the bytes). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }

    /** Takes a picture; the callback gets the JPEG bytes on the activity's main thread. */
    public synchronized void takePicture(final Activity activity, final Camera.PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, (data, cam) -> activity.runOnUiThread(() -> callback.onPictureTaken(data, cam)));
            previewing = false;
        }
    }

    /** Turns the preview to the activity's screen orientation (portrait: 90 degrees). */
    public synchronized void attachActivity(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        displayOrientation = (90 - rotation * 90 + 360) % 360;
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    /** The preview frames' size (width, height); null while the camera is closed. */
    public synchronized Point getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /** Whether pictures come out turned against the screen (portrait) and must be turned back. */
    public synchronized boolean needsRotation() {
        return displayOrientation % 180 != 0;
    }

    /** One zoom step in or out. */
    public synchronized void zoom(boolean in) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            int zoom = parameters.getZoom() + (in ? 1 : -1);
            parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
            camera.setParameters(parameters);
        }
    }
}
