/*
 * Stand-in for OpenCV's Android camera view (OpenCV's Android SDK is not served): a view that,
 * once enabled, opens the camera (front 98 or back 99), and hands each preview frame's grey
 * image as a Mat to its listener.
 */
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public class JavaCameraView extends SurfaceView implements Camera.PreviewCallback {
    public static final int CAMERA_ID_BACK = 99;
    public static final int CAMERA_ID_FRONT = 98;

    /** Gets each frame; what it answers is the frame to show. */
    public interface CvCameraViewListener {
        Mat onCameraFrame(Mat inputFrame);
    }

    private int cameraIndex = CAMERA_ID_BACK;
    private int maxWidth;
    private int maxHeight;
    private Camera camera;
    private CvCameraViewListener listener;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraIndex(int index) {
        cameraIndex = index;
    }

    public void setMaxFrameSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setCvCameraViewListener(CvCameraViewListener listener) {
        this.listener = listener;
    }

    /** Opens the camera and starts the frames. */
    public void enableView() {
        if (camera != null) {
            return;
        }
        int facing = cameraIndex == CAMERA_ID_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        camera = Camera.open(id);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /** Stops the frames and lets the camera go. */
    public void disableView() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (listener == null || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        Mat grey = new Mat(size.height, size.width, 0);
        byte[] y = new byte[size.width * size.height];
        System.arraycopy(data, 0, y, 0, Math.min(y.length, data.length));
        grey.put(0, 0, y);
        listener.onCameraFrame(grey);
    }
}
