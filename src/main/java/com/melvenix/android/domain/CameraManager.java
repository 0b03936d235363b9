/*
 * Drives the android.hardware.Camera API for a video screen. The SurfaceView given to
 * setSurfaceView supplies the preview display, initCamera opens the camera held in cameraId, and
 * changeCamera closes it and reopens one of the other facing. The fields cameraId,
 * deviceOrientation (kept current by the orientation listener) and outVideoPath (from
 * setOutVideoPath) are read by startVideoRecording, which hands the unlocked camera to a
 * MediaRecorder. stopVideoRecording releases that recorder and locks the camera back.
 * setSurfaceView must come before setSurfaceHolder and initCamera, and initCamera and
 * setOutVideoPath must come before startVideoRecording.
 */
package com.melvenix.android.domain;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melvenix.android.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The camera and recorder of the video screen: preview on a SurfaceView, back/front switch, torch,
 * focus, and recording an MP4 into the video folder.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    /** Turns the preview to the screen's orientation. */
    public final SurfaceHandler surfaceHandler = new SurfaceHandler();

    private Camera camera;
    private MediaRecorder mediaRecorder;
    private SurfaceView surfaceView;
    /**
     * Starts on the first back-facing camera, or on camera 0 when none faces back.
     */
    private int cameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    private int surfaceViewWidth;
    private boolean lightOn;
    /**
     * The device rotation rounded to 0, 90, 180 or 270; it stays 0 until the listener reports.
     */
    private int deviceOrientation;
    private OrientationEventListener orientationListener;
    private String outVideoPath;

    public interface FocusCallback {
        void onFocusResult(boolean success);
    }

    public class SurfaceHandler {
        /** Portrait preview on a surface of the given width. */
        public void setDisplayOrientation(int width) throws IOException {
            if (camera == null) {
                return;
            }
            // The preview is stopped while its orientation and display change, then restarted.
            camera.stopPreview();
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        }
    }

    /**
     * Returns the index of the first camera with the given facing. When none has it, it returns 0,
     * so asking for a front camera on a back-only device gives camera 0.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The front preview is mirrored, so its mount angle becomes the opposite rotation. A front
        // sensor at 270 gives (360 - 270) % 360 = 90, and one at 0 gives 0. A back camera uses its
        // angle as it is.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation % 360) % 360 : info.orientation;
    }

    public int initCameraNums() {
        return Camera.getNumberOfCameras();
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setSurfaceHolder(SurfaceHolder.Callback callback) {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(callback);
        // Older Android versions need push buffers for a camera preview surface; newer ones ignore
        // the call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setSurfaceViewWidth(int width) {
        surfaceViewWidth = width;
    }

    /** Opens the chosen camera and starts its preview; throws when the camera cannot be had. */
    public void initCamera() throws IOException {
        // Camera.open throws a RuntimeException when the camera cannot be connected. A null result
        // is turned into an IOException.
        camera = Camera.open(cameraId);
        if (camera == null) {
            throw new IOException("no camera");
        }
        camera.setDisplayOrientation(displayOrientation());
        camera.setPreviewDisplay(surfaceView.getHolder());
        camera.startPreview();
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Releasing the camera also ends the torch, so the flag is reset and the next
        // changeLightingState turns it on.
        lightOn = false;
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void changeCamera() throws IOException {
        closeCamera();
        // Asks for the facing opposite to the current one. Because findCamera falls back to 0, a
        // device with one camera reopens that same camera.
        cameraId = findCamera(isForegroundCamera()
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        initCamera();
    }

    public boolean isForegroundCamera() {
        // With no camera, getCameraInfo would fail on cameraId, so this reports false.
        if (Camera.getNumberOfCameras() == 0) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean hasFlash() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        // The list is null when the camera has no flash modes. Only torch mode counts, since the
        // video screen needs a steady light.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** Turns the torch on or off; returns whether it is now on. */
    public boolean changeLightingState() {
        setLight(!lightOn);
        return lightOn;
    }

    public void closeLightingView() {
        setLight(false);
    }

    private void setLight(boolean on) {
        // With no camera or no torch nothing changes, so lightOn keeps its value and
        // changeLightingState returns the old state.
        if (camera == null || !hasFlash()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        lightOn = on;
    }

    /** Focuses; the callback (may be null) hears whether it worked. */
    public void autoFocus(final FocusCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus((success, c) -> {
                if (callback != null) {
                    callback.onFocusResult(success);
                }
            });
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFocusResult(false);
            }
        }
    }

    public void enableOrientationListener(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    // Rounds to the nearest quarter turn. 44 gives 89/90*90 = 0, 46 gives 91/90*90
                    // = 90, and 350 gives 395/90*90 = 360 % 360 = 0.
                    deviceOrientation = (orientation + 45) / 90 * 90 % 360;
                }
            }
        };
        // On devices without an orientation sensor the listener stays off, and deviceOrientation
        // stays at its last value.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /** Picks a new file for the next recording and returns its path. */
    public String setOutVideoPath() {
        File dir = new File(FileUtils.VIDEO_DIR);
        dir.mkdirs();
        // The name uses the current time in ms, so each call picks a new file.
        outVideoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        return outVideoPath;
    }

    /** Records the camera and microphone into the out path at the given size. */
    public void startVideoRecording(int width, int height) throws IOException {
        // MediaRecorder can use the camera only once it is unlocked. Its setters must keep this
        // order: sources, then output format, then size and encoders.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Adds the device rotation to the sensor angle so the saved video plays upright. A back
        // sensor at 90 with the device at 90 gives (90 + 90) % 360 = 180. A front sensor at 270
        // with the device at 90 gives (270 - 90 + 360) % 360 = 180.
        mediaRecorder.setOrientationHint(isForegroundCamera()
                ? (info.orientation - deviceOrientation + 360) % 360
                : (info.orientation + deviceOrientation) % 360);
        try {
            mediaRecorder.setOutputFile(outVideoPath);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseMediaRecorder();
            camera.lock();
            throw e;
        }
    }

    public void stopVideoRecording() {
        try {
            // stop throws a RuntimeException when no usable data was recorded. The finally block
            // still releases the recorder and relocks the camera before that exception propagates.
            mediaRecorder.stop();
        } finally {
            releaseMediaRecorder();
            camera.lock();
        }
    }

    public void releaseMediaRecorder() {
        // The null check makes a second call do nothing.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
