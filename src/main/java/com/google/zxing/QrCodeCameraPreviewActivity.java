/*
 * Runs a camera scanning screen. On each resume it builds a new CameraManager and binds the
 * helpers to it. If the preview surface still exists it starts the camera at once; otherwise it
 * waits for surfaceCreated, which asks for camera permission before calling initCamera3.
 * initCamera3 attaches the surface, starts a DecodeController whose handler receives decode and
 * restart messages, and animates a scan bar over the framing rectangle. Live results return
 * through handleDecode and album images go through decodeImageFile, and both hand off to
 * QrCodeHelper; hasSurface is the flag shared by the surface callbacks, onResume and onPause.
 */
package com.google.zxing;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.capture.camera.CameraManager;
import com.galvonex.qrcode.QrCodeHelper;
import com.galvonex.qrcode.QrCodeHelper.Callback;
import com.google.zxing.preview.QrCodeForegroundPreview;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.qrcode.QrCodeResult;
import com.google.zxing.decode.DecodeController;
import com.melvenix.android.capture.CameraResourceHelper;
import com.melvenix.android.capture.CameraStateHelper;
import com.melvenix.android.capture.DialogCloseListener;
import com.melvenix.android.capture.LifecycleHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.melvenix.android.util.ImageCacheFiles;

/**
 * Serves as the surface callback for the preview SurfaceView and as the callback through which
 * DecodeController reaches the camera, its message handler and the foreground view.
 */
public final class QrCodeCameraPreviewActivity extends SwipeBackActivity implements SurfaceHolder.Callback, DecodeController.Callback {

    private static final String TAG = QrCodeCameraPreviewActivity.class.getSimpleName();
    /**
     * Replaced on every onResume, and the previous manager is released first so only one camera is
     * held at a time.
     */
    private CameraManager cameraManager;
    /**
     * Non-null only between initCamera3 and onPause; getHandler and restartPreviewAfterDelay
     * depend on that window.
     */
    private DecodeController captureHandler;
    private Result lastResult;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between starting
     * the camera directly and waiting for the callback, and onPause uses it to decide whether to
     * remove the callback.
     */
    private boolean hasSurface;
    private LifecycleHelper inactivityTimer;
    private CameraResourceHelper beepManager;
    private CameraStateHelper ambientLightManager;
    private ImageView scanBar;
    private ObjectAnimator scanBarAnimator;
    /**
     * Updated only after setTorch returns, so a toggle that throws leaves both this flag and the
     * button in their previous state.
     */
    private boolean flashlightOn;

    /**
     * Holds a result that arrived while no controller existed; sendDecodeResult forwards it once a
     * controller is running and then clears it.
     */
    private Result resultToShow;
    private QrCodeForegroundPreview viewfinderView;

    private ImageView lightIcon;
    private TextView lightText;

    /**
     * The icon and text show the action the next tap will take: with the torch on they show the
     * close assets, and with it off the open assets. An exception from any step, including
     * setTorch itself, only shows a toast.
     */
    private void setFlashlight(boolean open) {
        try {
            cameraManager.setTorch(open);
            if (open) {
                lightIcon.setImageResource(R.drawable.qrcode_scan_light_close);
                lightText.setText(getResources().getString(R.string.qrcode_scan_light_close));
            } else {
                lightIcon.setImageResource(R.drawable.qrcode_scan_light_open);
                lightText.setText(getResources().getString(R.string.qrcode_scan_light_open));
            }
            // The event label is chosen from the new torch state, not the old one.
            AnalyticsHelper.trackEvent("scan_flashlight", open ? "打开" : "关闭");
            flashlightOn = open;
        } catch (Exception e) {
            ToastUtils.show(QrCodeCameraPreviewActivity.this, ResourceHelper.getString(R.string.qrcode_scan_open_flashlight_error));
        }
    }

    /**
     * Task id cancelled through the task manager in onPause; this class never assigns it, so it
     * stays -1 here.
     */
    private int pendingId = -1;

    private Map<DecodeHintType, ?> decodeHints;
    private Collection<BarcodeFormat> decodeFormats;

    private String intentFromType;

    /**
     * The left button gets the cancel text, and the right button opens the album picker. Its
     * request code 1 must match the case handled in onActivityResult.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.scan_title));
        titleBar.setBtnStyleLight(true);
        titleBar.setLeftBtnText(ResourceHelper.getString(R.string.act_freecall_failed_tv_cancel_text));
        titleBar.setLeftBtnTextColor(R.color.fc6);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(ResourceHelper.getString(R.string.album));
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Limits the picker to one image, which matches onActivityResult reading only the
                // first entry.
                intent.putExtra("max", 1);
                intent.setClass(QrCodeCameraPreviewActivity.this, MultiImageChooseActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        titleBar.setActionBarBackgroundDrawableId(R.color.zx_titlebar_bg);

        titleBar.setSystemStatusBg(this);
    }

    /**
     * Shows a progress dialog, then passes the path and the caller type read from the intent to
     * QrCodeHelper. Both success and failure dismiss the dialog, and only failure shows a toast.
     */
    private void decodeImageFile(String imgPath) {
        ProgressDialogHelper.getInstance().show(this, ResourceHelper.getString(R.string.recognizing));
        QrCodeHelper.handleFile(this, imgPath, intentFromType).start(new Callback() {
            @Override
            public void onSuccess(int counter, Object message) {
                ProgressDialogHelper.getInstance().dismiss();
            }

            @Override
            public void onFail(String error) {
                ProgressDialogHelper.getInstance().dismiss();
                ToastUtils.show(QrCodeCameraPreviewActivity.this, getString(R.string.toast_2));
            }

            @Override
            public void onStart() {
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        scanBar = (ImageView) findViewById(R.id.iv_scan_bar);
        viewfinderView = (QrCodeForegroundPreview) findViewById(R.id.viewfinder_view);

        lightIcon = (ImageView) findViewById(R.id.iv_qrcode_light_open);
        lightText = (TextView) findViewById(R.id.tv_qrcode_light_text);
        lightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setFlashlight(!flashlightOn);
            }
        });
    }

    /**
     * With no extras, intentFromType stays null, and that null is what later reaches QrCodeHelper.
     */
    private void readIntentExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        } else {
            intentFromType = extras.getString("intent_is_from_type_key");
        }
    }

    private final int scanType = 1;

    /**
     * Locks the activity to the orientation it currently shows. For example, landscape at
     * ROTATION_270 falls to the default branch and locks reverse landscape, and portrait at
     * ROTATION_180 locks reverse portrait.
     */
    private void adjustOrientation() {
        int ori = this.getWindowManager().getDefaultDisplay().getRotation();
        int oriInt = getResources().getConfiguration().orientation;

        if (oriInt == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            switch (ori) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);// 反向横屏
                    break;
            }
        } else {// 竖屏
            switch (ori) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);// 反向竖屏
                    break;
            }
        }
    }

    /**
     * Runs after every restart request, so the overlay is made visible again and the stored result
     * is dropped.
     */
    private void resetViewfinder() {
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    /**
     * With no controller, the result is parked in resultToShow. With one, a non-null argument
     * replaces any parked result, whatever is held is posted as a decode_succeeded message, and
     * the field is cleared. initCamera3 calls it with two nulls, so only a parked result is
     * flushed.
     */
    private void sendDecodeResult(final Bitmap barcode, Result rawResult) {
        if (captureHandler == null) {
            resultToShow = rawResult;
        } else {
            if (rawResult != null) {
                resultToShow = rawResult;
            }
            if (resultToShow != null) {
                Message message = Message.obtain(captureHandler.getHandler(), R.id.decode_succeeded, resultToShow);
                captureHandler.getHandler().sendMessage(message);
            }
            resultToShow = null;
        }
    }

    /**
     * Throws for a null holder and returns early when the camera is already open, which covers a
     * surface callback arriving after onResume has already started the camera. The controller is
     * created only if none exists for this resume. IOException or RuntimeException from attaching
     * the surface shows the error dialog.
     */
    private void initCamera3(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.setPreviewDisplay(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new DecodeController(cameraManager, this);
                captureHandler.start();
            }
            sendDecodeResult(null, null);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }

        // Sits after the try block, so it runs whether or not the camera setup threw.
        startScanBarAnimation();
    }

    /**
     * Places the bar at the framing rectangle's top through its top margin, then slides it down by
     * the frame height minus 12 pixels, restarting from the top every 3 seconds. For example, a
     * frame from top 200 to bottom 700 gives a travel of 488. Without a framing rect the bar is
     * hidden instead.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startScanBarAnimation() {
        Rect rect = cameraManager.getFramingRect();
        if (rect == null) {
            scanBar.setVisibility(View.GONE);
            return;
        }
        scanBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams scanBarParams = (RelativeLayout.LayoutParams) scanBar.getLayoutParams();
        float scanBarFrom = 0;
        float scanBarTo = rect.bottom - rect.top - 12;

        scanBarParams.setMargins(scanBarParams.leftMargin, rect.top, scanBarParams.rightMargin, scanBarParams.bottomMargin);
        scanBar.setLayoutParams(scanBarParams);
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanBar, "translationY", scanBarFrom, scanBarTo);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(3000L);
        animator.start();
        // Kept so onPause can cancel this infinitely repeating animation.
        scanBarAnimator = animator;
    }

    /**
     * The confirm button and cancelling the dialog both use a DialogCloseListener built on this
     * activity.
     */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.confirm, new DialogCloseListener(this));
        builder.setOnCancelListener(new DialogCloseListener(this));
        builder.show();
    }

    /**
     * A non-null result comes from a live scan and triggers the beep. A null result is passed to
     * QrCodeHelper as null, without a beep. When the helper reports start, a preview restart is
     * requested with no delay.
     */
    @Override
    public void handleDecode(Result rawResult) {
        // Tells inactivityTimer there was activity before the result is handled.
        inactivityTimer.onActivity();
        lastResult = rawResult;

        // The null check now comes before the result is read (it used to come after).
        boolean fromLiveScan = rawResult != null;
        QrCodeResult result = !fromLiveScan ? null : new QrCodeResult(rawResult.getText(), rawResult.getBarcodeFormat().name(), rawResult.getTimestamp());
        if (fromLiveScan) {
            beepManager.playBeep();
        }
        QrCodeHelper.handleResult(this, result, intentFromType).start(new Callback() {
            @Override
            public void onSuccess(int counter, Object message) {

            }

            @Override
            public void onFail(String error) {
                ToastUtils.show(QrCodeCameraPreviewActivity.this, getString(R.string.toast_1));
            }

            @Override
            public void onStart() {
                restartPreviewAfterDelay(0L);
            }
        });
    }

    /**
     * Dereferences captureHandler directly, so callers must only use it while the controller is
     * running.
     */
    @Override
    public Handler getHandler() {
        return captureHandler.getHandler();
    }

    @Override
    public void startScanAnimation() {
    }

    @Override
    public void stopScanAnimation() {
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public QrCodeForegroundPreview getForegroundPreview() {
        return viewfinderView;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Handles only request code 1 with RESULT_OK and reads the first ImageUrl from the "result"
     * extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    @SuppressWarnings("unchecked")
                    List<ImageUrl> photos = (List<ImageUrl>) data.getExtras().get("result");
                    // A path that does not exist as a file is resolved through ImageCacheFiles.getCachedFile instead.
                    File file = new File(photos.get(0).getOriginalUrl());
                    if (file == null || !file.exists()) {
                        file = ImageCacheFiles.getCachedFile(QrCodeCameraPreviewActivity.this, photos.get(0).getOriginalUrl());
                    }
                    // If the cache lookup yields no file, no decode is started and no message is
                    // shown.
                    if (file != null)
                        decodeImageFile(file.getAbsolutePath());

                    break;
            }
        }
    }

    /**
     * A logged-out user is sent to StartActivity and this activity finishes before any view or
     * helper is built. The three helpers created at the end live across pause and resume cycles:
     * onResume opens and binds them, and onPause stops and closes them.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            finish(); // without it onResume met the views that were never built
            return;
        }
        // Keeps the screen awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.qr_code_scan);
        initActionBar(this);
        readIntentExtras();
        // Starts false, so the first onResume registers the surface callback instead of starting
        // the camera.
        hasSurface = false;
        inactivityTimer = new LifecycleHelper(this);
        beepManager = new CameraResourceHelper(this);
        ambientLightManager = new CameraStateHelper(this);
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }

        super.onDestroy();
    }

    /**
     * Stops the decode controller and cancels the scan bar animation, then shuts down the helpers
     * and the camera. When no surface exists, the callback is removed so a surface created while
     * paused cannot start the camera; onResume adds it again.
     */
    @Override
    protected void onPause() {
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        if (scanBarAnimator != null) {
            scanBarAnimator.cancel();
            scanBarAnimator = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.release();
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        MessageLoader.getInstance().getTaskManager().cancelTask(pendingId, true);

        super.onPause();
    }

    /**
     * Set to null on every onResume.
     */
    private String characterSet = "utf-8";

    /**
     * A fresh CameraManager must exist before the viewfinder and the light sensor helper are bound
     * to it. captureHandler is nulled so initCamera3 creates a new controller for this resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (cameraManager != null) {
            cameraManager.release();
        }
        cameraManager = new CameraManager(getApplication());
        viewfinderView = (QrCodeForegroundPreview) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        initView();

        captureHandler = null;
        lastResult = null;
        adjustOrientation();

        // Reopens the beep resource that onPause closed.
        beepManager.open();
        ambientLightManager.bind(cameraManager);

        inactivityTimer.onResume();

        decodeFormats = null;
        characterSet = null;

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera3(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Size changes are ignored; the camera is configured only in initCamera3.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The flag is set before the permission request, so a repeated callback does not ask again.
     * Permission request 1003 starts the camera on this holder when granted and finishes the
     * activity when denied.
     */
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            requestPermission(1003, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    initCamera3(surfaceHolder);
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    finish();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * Clearing the flag makes the next onResume register the callback instead of starting the
     * camera directly.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Posts restart_preview to the controller after the given delay. Without a controller, only
     * the viewfinder is reset.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (captureHandler != null) {
            captureHandler.getHandler().sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetViewfinder();
    }
}
