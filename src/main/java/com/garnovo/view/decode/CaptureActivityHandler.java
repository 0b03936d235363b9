package com.garnovo.view.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garnovo.ScanResult;
import com.garnovo.view.activity.HpplayCaptureActivity;
import com.garnovo.view.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Runs the scan: starts the preview, reads each preview frame with ZXing and hands a code it finds
 * to the screen; a frame without a code asks for the next one.
 */
public class CaptureActivityHandler extends Handler {
    private static final int FRAME = 1;
    private final HpplayCaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    /** maxFrame: the SDK's largest frame side to scan; ZXing reads the whole preview frame here. */
    public CaptureActivityHandler(HpplayCaptureActivity activity, CameraManager cameraManager, int maxFrame) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this, FRAME);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != FRAME || !running) {
            return;
        }
        Result result = null;
        try {
            byte[] data = (byte[]) msg.obj;
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            activity.onDecodeResult(new ScanResult(result.getText()), new Bundle());
        } else {
            cameraManager.requestPreviewFrame(this, FRAME);
        }
    }

    /** Stops scanning and the preview. */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        removeMessages(FRAME);
    }
}
