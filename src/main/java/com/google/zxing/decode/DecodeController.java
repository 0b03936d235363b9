package com.google.zxing.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.preview.QrCodeForegroundPreview;
import com.melvenix.android.capture.camera.CameraManager;
import com.melvenix.client.R;

/**
 * Reads codes from the live preview of the scan screen: asks the camera for a frame, decodes it
 * with ZXing on a worker thread, and hands a found code to the screen; else asks for the next frame.
 */
public final class DecodeController {

    /** The scan screen as the decoder sees it. */
    public interface Callback {
        /** A code was read. */
        void handleDecode(Result result);

        Handler getHandler();

        /** Starts the scan bar animation. */
        void startScanAnimation();

        /** Stops the scan bar animation. */
        void stopScanAnimation();

        CameraManager getCameraManager();

        QrCodeForegroundPreview getForegroundPreview();

        /** Redraws the viewfinder. */
        void drawViewfinder();
    }

    private enum State { PREVIEW, PAUSED, DONE }

    private final CameraManager cameraManager;
    private final Callback callback;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final Handler mainHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state = State.PAUSED;

    public DecodeController(CameraManager cameraManager, Callback callback) {
        this.cameraManager = cameraManager;
        this.callback = callback;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode_succeeded && state == State.PREVIEW) {
                    state = State.DONE;
                    DecodeController.this.callback.stopScanAnimation();
                    DecodeController.this.callback.handleDecode((Result) msg.obj);
                } else if (msg.what == R.id.decode_failed && state == State.PREVIEW) {
                    DecodeController.this.callback.drawViewfinder();
                    requestFrame();
                } else if (msg.what == R.id.restart_preview) {
                    restart();
                }
            }
        };
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            mainHandler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            mainHandler.sendEmptyMessage(R.id.decode_failed);
        }
    }

    private void requestFrame() {
        cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
    }

    /** Starts the preview and looks for codes. */
    public void start() {
        cameraManager.startPreview();
        state = State.PREVIEW;
        requestFrame();
    }

    /** Stops looking (the card tab is shown). */
    public void pause() {
        state = State.PAUSED;
        callback.stopScanAnimation();
    }

    /** Looks for codes again (back on the code tab). */
    public void resume() {
        state = State.PREVIEW;
        callback.startScanAnimation();
        requestFrame();
    }

    /** Looks for the next code after one was handled. */
    public void restart() {
        if (state != State.PAUSED) {
            resume();
        }
    }

    /** Stops for good (the screen pauses). */
    public void quit() {
        state = State.DONE;
        decodeThread.quit();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** The handler that takes the decoder's messages on the main thread. */
    public Handler getHandler() {
        return mainHandler;
    }
}
