/*
 * Runs a camera preview and records a short video of up to 30 seconds, then hands the file to
 * CompleteVideoActivity for review and returns its path, length in seconds and size to the caller.
 * onCreate asks for the microphone permission, and only when that is granted is the camera
 * permission asked. surfaceCreated starts the camera at once if the camera permission is already
 * held, and otherwise sets cameraWaiting so that the later grant starts it. A tap on the record
 * button starts recording and a RecordTimer tick each second, and a second tap or reaching 30
 * seconds stops it and opens the review screen with request code 36. onPause throws away a
 * recording that is still in progress.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ConfirmDialog.ConfirmListener;
import com.melvenix.android.domain.CameraManager;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.Logger;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionDialogHelper;

import java.util.List;

/**
 * 拍摄视频的Activity
 */
public class MakeVideoActivity extends SwipeBackActivity
        implements SurfaceHolder.Callback, PermissionCallback {
    private SurfaceView mSurfaceView;
    /**
     * Guards the back key, the back hint and the record button: while true, leaving is blocked and
     * a record tap means stop.
     */
    private boolean isRecording = false;
    private TextView leftTimeTip;
    private RelativeLayout bottomLayout;
    private HorizontalScrollView styleChooser;
    private ImageView recordButton;
    private ImageView focusIndicator;
    private RelativeLayout topOperationLayout;
    private TextView backHint;
    private TextView recordTimeView;
    private ImageView changeCameraButton;
    private CameraManager cameraManager;
    private ImageView recordPointView;
    private ImageView lightButton;
    /**
     * Set when recording starts; deleted on any failed or interrupted recording, otherwise
     * returned to the caller on RESULT_OK.
     */
    private String outVideoPath;
    /**
     * Measured only after the recorder stops; reset to -1 when the review screen is cancelled.
     */
    private long videoFileSize;
    /**
     * Last timer text shown, passed to the review screen as the displayed length.
     */
    private String recordTimeText;
    /**
     * RecordTimer compares count with this value divided by 1000, so the limit is 30 ticks.
     */
    private final int maxDurationInMs = 30 * 1000;  //最长30秒
    /**
     * Request codes for the two chained permission requests; onPermissionsGranted moves from the
     * first to the second.
     */
    private final int requestPermissionWhat       = 1001;
    private final int requestCameraPermissionWhat = 1002;
    int cameraNum = 0; //（当前手机支持的摄像头个数）
    /**
     * Created while the activity is constructed, so its runnables run on the thread that built the
     * activity.
     */
    Handler handler = new Handler();
    /**
     * A single instance, so that removeCallbacks(recordTimer) can cancel the pending tick that
     * postDelayed queued.
     */
    RecordTimer recordTimer = new RecordTimer();
    /**
     * Seconds counter for the timer; after each tick it is one ahead of the seconds shown.
     */
    int count = 0;
    /** The surface is there but the camera permission was not yet: granting it starts the camera. */
    private boolean cameraWaiting = false;

    private GestureDetector gestureDetector;

    /**
     * Field initializers, including onGestureListener further down, run before this constructor
     * body, so the listener passed here is already set.
     */
    public MakeVideoActivity() {
        gestureDetector = new GestureDetector(MelvenixApplication.getContext(), onGestureListener);
    }

    /**
     * 在需要录制短视频的Activity中调用
     * @param context 调用的activity
     * @param requestCode 用以判断录制完成后，返回的Activity
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, MakeVideoActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_make_video);

        // Only the microphone is asked for here; the camera request follows once this one is
        // granted.
        requestPermission(requestPermissionWhat, this, Manifest.permission.RECORD_AUDIO);

        mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
        leftTimeTip = (TextView) findViewById(R.id.tv_left_time_tip);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom_layout);
        styleChooser = (HorizontalScrollView) findViewById(R.id.hsv_style_choose);
        focusIndicator = (ImageView) findViewById(R.id.iv_focus_tip);
        recordButton = (ImageView) findViewById(R.id.iv_logo_record_center);
        topOperationLayout = (RelativeLayout) findViewById(R.id.rl_top_operation);
        backHint = (TextView) findViewById(R.id.tv_back_hint);
        changeCameraButton = (ImageView) findViewById(R.id.iv_change_camera);
        recordPointView = (ImageView) findViewById(R.id.iv_point_record);
        lightButton = (ImageView) findViewById(R.id.iv_light_forbidden);
        recordTimeView = (TextView) findViewById(R.id.tv_video_record_time);

        cameraManager = new CameraManager();
        // With zero or one camera there is nothing to switch to, so the switch button is hidden.
        cameraNum = cameraManager.initCameraNums();
        if (cameraNum <= 1) {
            changeCameraButton.setVisibility(View.INVISIBLE);
        }
        //设置Surface相关属性
        cameraManager.setSurfaceView(mSurfaceView);
        // Hands over this activity, which implements SurfaceHolder.Callback, so the surface
        // callbacks below drive camera start and release.
        cameraManager.setSurfaceHolder(this);
    }

    @Override
    protected void onDestroy() {
        // The recorder is released before the camera is closed, the same order surfaceDestroyed
        // uses.
        super.onDestroy();
        //释放录像机对象
        cameraManager.releaseMediaRecorder();
        //关闭摄像机
        cameraManager.closeCamera();
        //注销监听角度的传感器
        cameraManager.disableOrientationListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; while recording it is consumed so the activity stays open,
        // otherwise the activity finishes. Any other key returns false.
        if (keyCode == 4) {
            if (!isRecording) {
                finish();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Toasts explain why switching is impossible with zero or one camera. After switching, the
     * flash button is tinted and disabled for the front camera and restored for the back one. Any
     * exception from switching or resizing is treated as camera access failing and shows the
     * dialog that closes the activity.
     */
    public void onChangeCamera(View view) {
        if (cameraNum == 0) {
            ToastUtils.show(this, getString(R.string.no_camera));
        } else if (cameraNum == 1) {
            ToastUtils.show(this, getString(R.string.only_one_camera));
        } else {
            try {
                cameraManager.changeCamera();
                if (cameraManager.isForegroundCamera()) {
                    int color = getResources().getColor(R.color.percent_25_transparent_white);
                    lightButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    lightButton.setEnabled(false);
                } else {
                    lightButton.clearColorFilter();
                    lightButton.setEnabled(true);
                }
                adjustPreviewSize();
            } catch (Exception e) {
                showPermissionDeniedDialog();
            }
        }
    }

    public void onLightForbidden(View view) {
        // The boolean returned picks the icon: true shows the pressed flash icon, false the normal
        // one.
        if (cameraManager.changeLightingState()) {
            lightButton.setImageResource(R.drawable.video_btn_light_down);
        } else {
            lightButton.setImageResource(R.drawable.video_btn_light_normal);
        }
    }

    /**
     * Ignored while recording, so a recording can only end through the record button, the timer or
     * onPause.
     */
    public void onBackHint(View view) {
        if (!isRecording) {
            finish();
        }
    }

    /**
     * 拍摄视频失败，弹窗提示，并退出当前Activity
     */
    private void showPermissionDeniedDialog() {
        // Confirming the dialog finishes the activity, so every caller of this method ends the
        // screen.
        DialogUtils.showTipDialog(this,
                getApplicationContext().getResources().getString(R.string.tip),
                getApplicationContext().getResources().getString(R.string.camera_permission_not_open_tip),
                getApplicationContext().getResources().getString(R.string.scan_dialog_btn),
                new ConfirmListener() {

                    @Override
                    public void onConfirm(View v) {
                        finish();
                    }

                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //释放摄像头占用
        cameraManager.stopPreview();
        if (isRecording) {
            cameraManager.closeLightingView();
            lightButton.setImageResource(R.drawable.video_btn_light_normal);
            recordButton.setImageResource(R.drawable.video_btn_recording);
            stopRecording();
            isRecording = false;
            handler.removeCallbacks(recordTimer);
            recordTimeView.setText("");
            recordPointView.setVisibility(View.GONE);
            FileUtils.deleteFile(outVideoPath);
        }
    }

    /**
     * Returns true only when the recorder stopped cleanly; callers open the review screen only on
     * true. The size is read after stopping, once the recorder has stopped writing the file.
     */
    public boolean stopRecording() {
        try {
            cameraManager.stopVideoRecording();
            videoFileSize = FileUtils.getFileSize(outVideoPath);
            return true;
        } catch (Exception e) {
            // If stopping fails, the file is deleted and the activity closes: there is nothing to
            // review.
            FileUtils.deleteFile(outVideoPath);
            finish();
            return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without the camera permission the camera cannot start yet; cameraWaiting lets
        // onPermissionsGranted start it once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            cameraWaiting = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs on every surface change, so the touch listener, the control state and the display
        // orientation are set again each time.
        setupTouchAndPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a camera permission granted after the surface is gone does not start the
        // camera with no surface.
        cameraWaiting = false;
        cameraManager.releaseMediaRecorder();
        cameraManager.closeCamera();

        cameraManager.disableOrientationListener();
    }


    /**
     * Turns single taps on the preview into tap-to-focus; all other gestures are left unhandled.
     */
    private final GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes the detector keep tracking the gesture, which it
            // needs in order to report onSingleTapUp.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // The indicator appears at the tap point first; when focusing reports back, whether it
            // succeeded or not, it fades out and is hidden when the fade ends.
            showFocusIndicator(event);
            cameraManager.autoFocus(new CameraManager.FocusCallback() {
                @Override
                public void onFocusResult(boolean success) {
                    Animation out = AnimationUtils.loadAnimation(MelvenixApplication.getContext(), R.anim.alpha_out);
                    out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            focusIndicator.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    focusIndicator.startAnimation(out);
                }
            });
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * Installs focus-on-touch, turns the controls back on and sets the preview orientation from
     * the surface's measured width.
     */
    private void setupTouchAndPreview() {

        styleChooser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With the front camera the touch is consumed and no focus is attempted; with the
                // back camera it goes to the gesture detector for tap-to-focus.
                if (!cameraManager.isForegroundCamera()) {
                    //使用后置摄像头时才需要做对焦的操作
                    return gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });

        setControlsEnabled(true);

        try {
            //设置预览方向
            cameraManager.surfaceHandler.setDisplayOrientation(mSurfaceView.getMeasuredWidth());
        } catch (Exception e) {
            // A failure to set the orientation is only logged; the preview keeps going.
            e.printStackTrace();
        }
    }

    /**
     * Sizes the preview at 4:3 from the screen width: a 720-pixel width gives a height of about
     * 960, with the cast dropping any fraction. The width is also passed to the camera manager.
     */
    private void adjustPreviewSize() throws Exception {
        int widthMetrics = KeyboardUtils.getScreenWidth(this);
        int heightMetrics = (int) (widthMetrics * 1.3333333333333333);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.height = heightMetrics;
        mSurfaceView.setLayoutParams(layoutParams);
        cameraManager.setSurfaceViewWidth(widthMetrics);
    }

    /**
     * surface创建后初始化摄像头
     */
    private void startCamera() {
        try {
            cameraManager.initCamera();
            //监听设备角度变化
            cameraManager.enableOrientationListener(this);
            if (cameraManager.hasFlash()) {
                lightButton.setImageResource(R.drawable.video_btn_light_normal);
            } else {
                lightButton.setVisibility(View.GONE);
            }
            adjustPreviewSize();
        } catch (Exception e) {
            e.printStackTrace();
            showPermissionDeniedDialog();

        }
        // Waits 500 ms before the first autofocus, posted on a new Handler on the current thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraManager.autoFocus(null);
            }
        }, 500);
    }

    /**
     * One tick per second while recording. Trace: the first run, 400 ms after the start, shows
     * "0:00" and sets count to 1. Counts 10 to 29 show "0:xx", and from 25 on the tip shows the
     * seconds left, e.g. 5 at count 25. When count reaches 30 it shows "0:30", stops the recorder,
     * opens review and does not post again.
     */
    class RecordTimer implements Runnable {
        @Override
        public void run() {
            if (count < 10) {
                // recordPointView is disabled when recording starts and enabled again on the tick
                // where count is 2.
                if (count == 2) {
                    recordPointView.setEnabled(true);
                }
                //在10秒以内，格式是"0:0x"
                recordTimeText = "0:0" + count++;
            } else if (count >= (maxDurationInMs / 1000)) {
                cameraManager.closeLightingView();
                recordTimeText = "0:" + count++;
                recordTimeView.setText(recordTimeText);
                if (stopRecording()) {
                    finishRecording(36);
                }
                return;
            } else {
                //10秒及以上，格式是"0:xx"
                recordTimeText = "0:" + count;
                if (count >= 25) {
                    leftTimeTip.setText(String.format(getString(R.string.make_video_tips_im), 30 - count));
                }
                count++;
            }
            // Checked after the increment, so the recording dot switches between shown and hidden
            // on every tick and blinks once per two seconds.
            if (count % 2 == 0) {
                recordPointView.setVisibility(View.GONE);
            } else {
                recordPointView.setVisibility(View.VISIBLE);
            }
            recordTimeView.setText(recordTimeText);
            // Posts the next tick; removeCallbacks in finishRecording and onPause cancels it.
            handler.postDelayed(recordTimer, 1000);
        }
    }

    /**
     * false hides the back hint and the camera switch and tints the flash button, so nothing can
     * be changed mid-recording; true restores all three.
     */
    private void setControlsEnabled(boolean enabled) {
        if (enabled) {
            backHint.setVisibility(View.VISIBLE);
            changeCameraButton.setVisibility(View.VISIBLE);
            lightButton.clearColorFilter();
        } else {
            int color = getResources().getColor(R.color.percent_25_transparent_white);
            backHint.setVisibility(View.GONE);
            changeCameraButton.setVisibility(View.GONE);
            lightButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        backHint.setEnabled(enabled);
        changeCameraButton.setEnabled(enabled);
        lightButton.setEnabled(enabled);
    }

    /**
     * 结束视频拍摄
     *
     * @param requestCode 用以确定返回结果至哪个Activity
     */
    private void finishRecording(int requestCode) {
        isRecording = false;
        handler.removeCallbacks(recordTimer);
        leftTimeTip.setText("");
        recordTimeView.setText("0:00");
        recordTimeView.setVisibility(View.GONE);
        recordButton.setImageResource(R.drawable.video_btn_recording);
        recordPointView.setVisibility(View.GONE);
        CompleteVideoActivity.startToReviewRecording(this, outVideoPath, recordTimeText, videoFileSize, requestCode);
    }

    /**
     * Recording needs DensityUtils.isSdCardAvailable() to be true; otherwise only a toast appears.
     */
    public void onClickRecordVideo(View view) {
        if (DensityUtils.isSdCardAvailable()) {
            if (!isRecording) {
                //拿到视频文件的地址
                outVideoPath = cameraManager.setOutVideoPath();
                count = 0;//初始化录制时间
                isRecording = true;
                recordPointView.setEnabled(false);//初始化定时器的闪动
                setControlsEnabled(false);
                // The recorder start is posted, so it runs after this click handler has returned
                // and its UI changes are in place.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On success the first timer tick comes 400 ms later and the recording
                            // indicators are shown.
                            cameraManager.startVideoRecording(320, 240);
                            handler.postDelayed(recordTimer, 400);
                            recordButton.setImageResource(R.drawable.video_btn_startrecording);
                            recordPointView.setVisibility(View.VISIBLE);
                            recordTimeView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            // On failure the file is deleted, the preview stopped and the flag
                            // cleared; only the back hint is enabled again, and confirming the
                            // dialog closes the activity.
                            e.printStackTrace();
                            FileUtils.deleteFile(outVideoPath);
                            cameraManager.stopPreview();
                            isRecording = false;
                            backHint.setEnabled(true);
                            DialogUtils.showTipDialog(MakeVideoActivity.this,
                                    getString(R.string.tip),
                                    getString(R.string.start_video_error),
                                    getApplicationContext().getResources().getString(R.string.confirm_im),
                                    new ConfirmListener() {
                                        @Override
                                        public void onConfirm(View v) {
                                            finish();
                                        }
                                    });

                        }
                    }
                });
            } else {
                // A second tap while recording stops it and, once stopped, goes to
                // CompleteVideoActivity with request code 36.
                cameraManager.closeLightingView();
                lightButton.setImageResource(R.drawable.video_btn_light_normal);
                if (stopRecording()) {
                    finishRecording(36);
                }
            }
        } else {
            ToastUtils.show(this, getString(R.string.sd_error));
        }
    }

    /**
     * Returns RESULT_CANCELED with error_code "no_permission", so the caller can tell a refused
     * permission from a plain cancel.
     */
    public void finishWithoutPermission() {
        Intent intent = new Intent();
        intent.putExtra("error_code", "no_permission");
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Microphone granted leads to the camera request. Camera granted starts the camera only if
        // the surface already exists; if not, surfaceCreated finds the permission held and starts
        // it itself.
        switch (requestCode) {
            case requestPermissionWhat:
                requestPermission(requestCameraPermissionWhat, this, Manifest.permission.CAMERA);
                break;
            case requestCameraPermissionWhat:
                if (cameraWaiting) {
                    cameraWaiting = false;
                    startCamera();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Refusing either permission shows a dialog whose button ends the screen through
        // finishWithoutPermission.
        switch (requestCode) {
            case requestPermissionWhat:
                PermissionDialogHelper.showPermissionDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithoutPermission();
                    }
                }, ResUtils.getString(R.string.no_mic_permission));
                break;
            case requestCameraPermissionWhat:
                PermissionDialogHelper.showPermissionDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithoutPermission();
                    }
                }, ResUtils.getString(R.string.no_camera_permission));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the review screen under code 36 sends the video back to the caller and closes
        // this screen; other request codes set no result. A cancel clears the last recording's
        // data and keeps this screen open for a new take.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            switch (requestCode) {
                case 36:
                    intent.putExtra("intent_the_path_of_video", outVideoPath);
                    // The seconds shown: count is one ahead of the last shown text, e.g. 6 after
                    // "0:05", and 31 after "0:30" at the time limit.
                    intent.putExtra("intent_the_time_of_video", Math.max(count - 1, 0));
                    intent.putExtra("intent_the_size_of_video", videoFileSize);
                    setResult(RESULT_OK, intent);
                    // super.finish() is called directly, after the result has been set.
                    super.finish();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            outVideoPath = null;
            videoFileSize = -1;
            recordTimeText = null;
        }
    }

    /**
     * Centres the focus frame on the tap and keeps it inside the area between the top and bottom
     * bars. E.g. with a 100-pixel frame and a shown height of 1200, a tap at (30, 1180) gives left
     * margin -20, clamped to 0, and top margin 1130, clamped to 1100.
     */
    private void showFocusIndicator(MotionEvent event) {
        int ivSize = MelvenixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.video_focus_frame_size);
        int x = (int) event.getX();
        int y = (int) event.getY();
        int leftMargin = x - (ivSize / 2);
        int topMargin = y - (ivSize / 2);
        // The visible preview height: screen height minus the status bar and the top and bottom
        // layouts.
        int showingHeight = KeyboardUtils.getScreenHeight(this) - ActivityNav.getStatusBarHeight(this) - topOperationLayout.getHeight()
                - bottomLayout.getHeight();
        topMargin = (topMargin > showingHeight - ivSize) ? showingHeight - ivSize : topMargin;
        Logger.info("x-->" + x + "<--y-->" + y + "<--topMargin-->" + topMargin);
        Logger.info("showingHeight-->" + showingHeight + "<--rlTopOperation-->" + topOperationLayout.getHeight() + "<--llBottomLayout-->" + bottomLayout.getHeight() + "<--ivSize-->" + ivSize);
        RelativeLayout.LayoutParams ivIndicaor = (RelativeLayout.LayoutParams) focusIndicator.getLayoutParams();
        // Negative margins are raised to 0, so a tap near the left or top edge keeps the whole
        // frame on screen.
        ivIndicaor.leftMargin = (leftMargin <= 0) ? 0 : leftMargin;
        ivIndicaor.topMargin = (topMargin <= 0) ? 0 : topMargin;
        focusIndicator.setLayoutParams(ivIndicaor);
        focusIndicator.setVisibility(View.VISIBLE);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.scale_home_operation_up);
        focusIndicator.startAnimation(in);
    }
}
