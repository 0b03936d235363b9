/*
 * A camera scanning screen that shows a preview on a SurfaceView, animates a scan line over a crop
 * area, and shows each decoded result as a toast. The camera opens only when the activity is
 * resumed and the preview surface exists: onResume creates a fresh CameraManager and either opens
 * it at once or waits for surfaceCreated. Once the camera is open, a CaptureActivityHandler is
 * created and the crop view's rectangle is converted to camera resolution coordinates, exposed
 * through getCropRect, getCameraManager and getHandler. onPause stops the handler and closes the
 * driver, and an ActivityTimer is paused, resumed and notified alongside.
 */
package com.garnovo.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.capture.res.R;
import com.garnovo.ScanResult;
import com.garnovo.view.camera.CameraManager;
import com.garnovo.view.decode.ActivityTimer;
import com.garnovo.view.decode.CaptureActivityHandler;

import java.io.IOException;
import java.lang.reflect.Field;

public class HpplayCaptureActivity extends Activity implements SurfaceHolder.Callback {

    private CaptureActivityHandler handler;
    /**
     * True from surfaceCreated until surfaceDestroyed; it decides whether onResume can open the
     * camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    private SurfaceView surfaceView = null;
    private ActivityTimer activityTimer;
    private CameraManager cameraManager;
    private Rect cropRect = null;
    private RelativeLayout cropView;
    private RelativeLayout containerView;
    private ImageView scanLine;
    private static final String TAG = HpplayCaptureActivity.class.getSimpleName();
    /**
     * Public and static, it holds the display rotation in degrees taken in onCreate and is
     * readable without a reference to the activity.
     */
    public static int displayRotation;
    private int getDisplayRotation() {
        // Rotation 1 gives 90, rotation 2 gives 180 and rotation 3 gives 270; rotation 0 gives 0.
        int displayRotation = 0;
        if (this != null) {
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case 0:
                    break;
                case 1:
                    displayRotation = 90;
                    break;
                case 2:
                    displayRotation = 180;
                    break;
                case 3:
                    displayRotation = 270;
                    break;
            }
        }
        return displayRotation;
    }
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Window window = getWindow();
        // requestWindowFeature must run before setContentView, so the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.hpplay_capture_layout);
        displayRotation = getDisplayRotation();
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        containerView = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        View backImageView = findViewById(R.id.hp_capture_back_img);
        backImageView.setOnClickListener(new BackClickListener(this));
        activityTimer = new ActivityTimer(this);
        // Moves the scan line from the top of its parent down by 90% of the parent's height over
        // 4.5 seconds, restarting from the top forever, since a repeat count of -1 means infinite.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(4500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(mAnimation);
    }

    @Override
    protected void onDestroy() {
        // The timer is shut down only here; onPause only pauses it.
        activityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // The handler is stopped and dropped before the driver closes; onResume builds a new
            // one after the camera reopens.
            handler.quitSynchronously();
            handler = null;
        }
        activityTimer.onPause();
        cameraManager.closeDriver();
        // If the surface never arrived, the callback added in onResume is removed so a late
        // surfaceCreated cannot open the camera while paused. If the surface exists, the callback
        // stays so that surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is made on each resume, before either path that may open the camera.
        cameraManager = new CameraManager(getApplication());
        handler = null;
        if (hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            initCamera5(surfaceHolder);
        } else {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
        }
        activityTimer.onResume();
    }

    private void initCamera5(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Skips a second open, for example when surfaceCreated arrives after onResume has already
        // opened the camera on an existing surface.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                // The handler is built only after the driver opens without throwing, and an
                // existing handler is reused.
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            // Runs after the open so the camera resolution is known; it also needs the crop and
            // container views to be laid out.
            calculateCropRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first surfaceCreated after a destroy opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera5(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is closed in onPause, not here.
        hasSurface = false;
    }

    public Handler getHandler() {
        return handler;
    }


    private void showCameraError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hpplay_scan_title));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new OkClickListener(this));
        builder.setOnCancelListener(new CancelClickListener(this));
        builder.show();
    }

    public void onDecodeResult(ScanResult rawResult, Bundle bundle) {
        // Every call counts as activity for the timer, even with a null result; only non-null
        // results are shown.
        activityTimer.onActivity();
        if (rawResult != null) {
            Toast.makeText(getApplicationContext(),rawResult.getText(), Toast.LENGTH_SHORT).show();
        }
    }

    // Maps the crop view's position in the container onto camera resolution coordinates
    private void calculateCropRect() {
        // The camera resolution's y is scaled against the container width, and its x against the
        // container height. Example: a 720x1280 container, a 1920x1080 resolution, and a crop at
        // left 180 and top 320 give x = 180*1080/720 = 270 and y = 320*1920/1280 = 480. If the
        // container has zero width or height, the division throws ArithmeticException, which
        // initCamera5 reports as a camera error.
        int SCREEN_HEIGHT = cameraManager.getCameraResolution().y;
        int nW = cameraManager.getCameraResolution().x;
        int[] p = new int[2];
        cropView.getLocationInWindow(p);
        int left = p[0];
        // The window location counts from the top of the window, so the status bar height is
        // subtracted to measure from below it.
        int top = p[1] - getStatusBarHeight();
        int width = cropView.getWidth();
        int height = cropView.getHeight();
        int containW = containerView.getWidth();
        int containH = containerView.getHeight();
        int x = left * SCREEN_HEIGHT / containW;
        int y = top * nW / containH;
        int w = width * SCREEN_HEIGHT / containW;
        int h = height * nW / containH;
        cropRect = new Rect(x, y, x + w, y + h);
    }

    /**
     * Looks up the framework's internal status_bar_height dimension id by reflection and resolves
     * it to pixels. Any failure is printed and 0 is returned, which leaves the crop top
     * uncorrected.
     */
    private int getStatusBarHeight() {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
    /**
     * Null until the camera has opened and calculateCropRect has completed.
     */
    public Rect getCropRect() {
        return cropRect;
    }
    public CameraManager getCameraManager() {
        return cameraManager;
    }
}
