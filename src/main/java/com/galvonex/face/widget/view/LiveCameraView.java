package com.galvonex.face.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.opencv.android.JavaCameraView;
import org.opencv.core.Mat;

/**
 * The face check's camera view: hands each frame to its listener while detection runs, and keeps
 * the last frame as a picture (cacheBitmap) for the comparison.
 */
public class LiveCameraView extends JavaCameraView implements JavaCameraView.CvCameraViewListener {

    public interface CameraFrameListener {
        Mat processFrame(Mat inputFrame);
    }

    private CameraFrameListener frameListener;
    private volatile boolean detecting = true;
    private volatile Bitmap cacheBitmap;

    public LiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCvCameraViewListener(this);
    }

    public void setCameraFrameListener(CameraFrameListener listener) {
        frameListener = listener;
    }

    /** The last frame that was looked at, as a picture; null before the first. */
    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }

    public void pauseDetect() {
        detecting = false;
    }

    public void resumeDetect() {
        detecting = true;
    }

    @Override
    public Mat onCameraFrame(Mat inputFrame) {
        if (!detecting || frameListener == null) {
            return inputFrame;
        }
        cacheBitmap = toBitmap(inputFrame);
        return frameListener.processFrame(inputFrame);
    }

    private static Bitmap toBitmap(Mat grey) {
        int w = grey.cols();
        int h = grey.rows();
        byte[] bytes = new byte[w * h];
        grey.get(0, 0, bytes);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int v = bytes[i] & 0xff;
            pixels[i] = 0xff000000 | (v << 16) | (v << 8) | v;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
