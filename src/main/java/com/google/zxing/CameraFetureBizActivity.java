/*
 * Runs a camera screen that decodes QR codes from the live preview and takes pictures of cards, in
 * one of three modes read from the launch intent: 0 for code only, 1 for card only, 2 for both
 * behind two tabs. onCreate checks the login, reads the extras and builds the views. onResume
 * builds a new CameraManager and then calls initCamera2, either at once when the surface already
 * exists or from surfaceCreated once camera permission is granted. initCamera2 creates the
 * CardCaptureHandler and the DecodeController, pauses decoding when the card side is showing, and
 * starts the preview. Live results return through handleDecode, and images picked from the album
 * return through onActivityResult. The fields mode, currentTab, surfaceInitialized and
 * isFirstLayout are shared by these paths, and onPause quits decoding and releases the camera.
 */
package com.google.zxing;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.capture.camera.CameraManager;
import com.galvonex.qrcode.QrCodeHelper;
import com.galvonex.qrcode.QrCodeHelper.Callback;
import com.google.zxing.preview.QrCodeForegroundPreview;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.MultiCloudHelper;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.qrcode.QrCodeResult;
import com.melvenix.android.capture.CameraResourceHelper;
import com.melvenix.android.capture.CameraStateHelper;
import com.melvenix.android.capture.DialogCloseListener;
import com.melvenix.android.capture.LifecycleHelper;
import com.google.zxing.card.CardCaptureHandler;
import com.google.zxing.decode.DecodeController;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraFetureBizActivity extends MelveNixFragmentActivity implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, CardCaptureHandler.Callback, DecodeController.Callback {
    /**
     * Log tag used by the camera init and surface callbacks.
     */
    private static final String TAG = CameraFetureBizActivity.class.getSimpleName();
    /**
     * Null until the first onResume; each onResume releases the previous instance and makes a new
     * one, and onPause releases it, so no reference to it should be kept across a pause.
     */
    private CameraManager cameraManager;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; onResume reads it to choose
     * between initialising the camera directly and waiting for the surface callback.
     */
    private boolean surfaceInitialized = false;
    // 0: QR code only, 1: card only, 2: QR code and card tabs
    private int mode = 0;
    // 0: QR code tab, 1: card tab
    private int currentTab = 0;
    /**
     * Read from the "from_type" extra, defaulting to 301, and passed only to the
     * CardCaptureHandler.
     */
    private int bizType;
    private float lastPinchDistance = -1;
    /**
     * Created in initControllers and driven from onResume and onPause; handleDecode also reports
     * activity to it.
     */
    private LifecycleHelper inactivityTimer;
    /**
     * Opened in onResume, closed in onPause, and asked to beep on each non-null live decode
     * result.
     */
    private CameraResourceHelper beepManager;
    /**
     * Bound to each new CameraManager in onResume and stopped in onPause.
     */
    private CameraStateHelper ambientLightManager;
    private SurfaceView previewView;
    private QrCodeForegroundPreview foregroundPreview;
    private CardViewfinderView viewfinderView;
    private ImageView scanBar;
    /**
     * Built by setupScanBarAnimation only when the camera reports a framing rect; otherwise it is
     * left unset.
     */
    private ObjectAnimator scanBarAnimator;
    private ImageView lightButton;
    private TextView lightText;
    /**
     * Mirrors the torch state, and it is updated only after setTorch returns without throwing, so
     * a failed toggle leaves it unchanged.
     */
    private boolean flashOn;
    private RelativeLayout rootLayout;
    private LinearLayout bottomMultiLayout;
    private LinearLayout lightLayout;
    private TextView codeTab;
    private TextView cardTab;
    private TextView takePhotoTip;
    /**
     * Taken from the "intent_is_from_type_key" extra and handed to QrCodeHelper with both live
     * results and album images.
     */
    private String fromTypeKey;
    /**
     * Position of the last ACTION_DOWN on the card viewfinder, compared with the ACTION_UP
     * position in onTouch.
     */
    private float touchDownX;
    private float touchDownY;
    private ObjectAnimator tipAlphaAnimator;
    private float touchX;
    private float touchY;
    /**
     * Both handlers are rebuilt on every initCamera2 call, so they are null until the camera has
     * first been initialised.
     */
    private CardCaptureHandler captureHandler;
    private DecodeController captureActivityHandler;
    private ImageView captureButton;
    /**
     * 1 (the default) opens mode 2 on the code tab, and 2 opens it on the card tab.
     */
    private int selectMultiMode;
    //增加是否第一次显示判断

    private boolean isFirstLayout = true;


    /**
     * Calls setTorch before touching the UI, so if it throws, the icon, label and flashOn stay as
     * they were and only a toast appears.
     */
    private void toggleFlashlight(boolean flashEnable) {

        try {
            cameraManager.setTorch(flashEnable);
            // While the torch is on, the button shows the close icon and text, that is, the action
            // the next tap will perform.
            if (flashEnable) {
                lightButton.setImageResource(R.drawable.qrcode_scan_light_close);
                lightText.setText(getResources().getString(R.string.qrcode_scan_light_close));
            } else {
                lightButton.setImageResource(R.drawable.qrcode_scan_light_open);
                lightText.setText(getResources().getString(R.string.qrcode_scan_light_open));
            }
            // The analytics label records the new state, not the old one.
            AnalyticsHelper.trackEvent("scan_flashlight", flashEnable ? "打开" : "关闭");
            flashOn = flashEnable;
        } catch (Exception e) {
            ToastUtils.show(CameraFetureBizActivity.this, ResourceHelper.getString(R.string.qrcode_scan_open_flashlight_error));
        }
    }

    /**
     * Starts in card-only mode with the default title; this is the same as
     * launchForResultWithTitle with a null title.
     */
    public static void launchForResult(Activity activity, int requestCode, int bizType) {

        launchForResultWithTitle(activity, requestCode, bizType, null);
    }

    /**
     * Sets mode_tag to 1 (card only) and passes bizType as from_type; readIntentExtras may still
     * force code-only mode from cloud settings.
     */
    public static void launchForResultWithTitle(Activity activity, int requestCode, int bizType, String titleBarName) {

        Intent callCard = new Intent(activity, CameraFetureBizActivity.class);
        callCard.putExtra("from_type", bizType);
        // The title extra is added only when it is non-null and non-empty, so initView keeps the
        // default title otherwise.
        if (titleBarName != null && !StringUtils2.isEmpty(titleBarName)) {
            callCard.putExtra("title_bar_name", titleBarName);
        }
        callCard.putExtra("mode_tag", 1);
        activity.startActivityForResult(callCard, requestCode);
    }

    /**
     * Must run with the camera permission granted and a live surface. The two handlers are created
     * before the holder check and the isOpen check, so they exist even when this method throws or
     * returns early.
     */
    private void initCamera2(SurfaceHolder holder) {

        captureHandler = new CardCaptureHandler(cameraManager, this, this, viewfinderView, bizType);
        captureActivityHandler = new DecodeController(cameraManager, this);
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An open camera means an earlier call already set up this manager, so a second callback
        // does nothing here.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.setPreviewDisplay(holder);
            // Both animators are built before decoding starts so that the start and stop callbacks
            // of the card and decode handlers find them ready; the scan bar one uses this
            // manager's framing rect.
            setupScanBarAnimation();
            setupTipAnimation();
            captureActivityHandler.start();

            // Mode 1 never decodes live, so decoding is paused right after it starts; in mode 2
            // with the card tab open, card capture is entered at once and the blinking tip is
            // shown.
            if (mode == 1) {
                scanBar.setVisibility(View.GONE);
                captureActivityHandler.pause();
            } else if (mode == 2 && currentTab == 1) {
                scanBar.setVisibility(View.GONE);
                captureActivityHandler.pause();
                takePhotoTip.setVisibility(View.VISIBLE);
                captureHandler.enterCardMode();
            } else {
                scanBar.setVisibility(View.VISIBLE);
            }

            // The preview starts only after the tab state is applied, so the first frames already
            // go to the right handler.
            cameraManager.startPreview();

        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraErrorDialog();
        }
        // Outside the try, so the views match the mode even when camera init failed.
        updateViewsForMode();
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * its minimum size first.
     */
    private void setDrawableTop(TextView v, int drawerRes) {

        Drawable dra = getResources().getDrawable(drawerRes);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());

        v.setCompoundDrawables(null, dra, null, null);
    }

    /**
     * The progress dialog is dismissed in onSuccess() and in onFail(). onFail() also shows a toast.
     */
    private void recognizeImage(String filePath) {

        // Shows a progress dialog and hands the file path to QrCodeHelper along with fromTypeKey;
        // both callbacks below dismiss the dialog.
        ProgressDialogHelper.getInstance().show(this, ResourceHelper.getString(R.string.recognizing));
        QrCodeHelper.handleFile(this, filePath, fromTypeKey)
                .start(new Callback() {
                    @Override
                    public void onSuccess(int requestId, Object data) {

                        ProgressDialogHelper.getInstance().dismiss();
                    }

                    @Override
                    public void onFail(String err) {

                        ProgressDialogHelper.getInstance().dismiss();
                        // Failure keeps the screen open and only tells the user that no code was
                        // recognised.
                        ToastUtils.show(CameraFetureBizActivity.this, getString(R.string.toast_2));
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Card-only scan with from_type fixed at 300, returning a result to the caller.
     */
    public static void launchCardScanForResult(Activity activity, int requestCode) {

        Intent callCard = new Intent(activity, CameraFetureBizActivity.class);
        callCard.putExtra("from_type", 300);
        callCard.putExtra("mode_tag", 1);
        activity.startActivityForResult(callCard, requestCode);
    }

    /**
     * Mode 2 without select_multi_mode, so readIntentExtras defaults it to 1 and the screen opens
     * on the code tab.
     */
    public static void launchQrScan(Activity activity) {

        Intent qrscan = new Intent(activity, CameraFetureBizActivity.class);
        qrscan.putExtra("mode_tag", 2);
        activity.startActivity(qrscan);
    }

    /**
     * select_multi_mode 2 makes readIntentExtras set currentTab to 1, so the screen opens on the
     * card tab, unless the multi-cloud check drops it to code-only mode.
     */
    public static void launchMultiSelectScan(Activity activity) {

        Intent qrscan = new Intent(activity, CameraFetureBizActivity.class);
        qrscan.putExtra("mode_tag", 2);
        qrscan.putExtra("select_multi_mode", 2);
        activity.startActivity(qrscan);
    }

    /**
     * Must run after readIntentExtras, because updateViewfinderMargin reads mode to decide which
     * bottom bar to measure.
     */
    private void initView() {
        setContentView(R.layout.act_camera_layout);
        initActionBar(this);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (CardViewfinderView) findViewById(R.id.card_viewfinder_view);
        scanBar = (ImageView) findViewById(R.id.iv_scan_bar);
        lightButton = (ImageView) findViewById(R.id.iv_qrcode_light_open);
        lightText = (TextView) findViewById(R.id.tv_qrcode_light_text);
        lightLayout = (LinearLayout) findViewById(R.id.ll_light);
        foregroundPreview = (QrCodeForegroundPreview) findViewById(R.id.qr_viewfinder_view);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        bottomMultiLayout = (LinearLayout) findViewById(R.id.ll_bottom_multi);
        codeTab = (TextView) findViewById(R.id.tv_code);
        cardTab = (TextView) findViewById(R.id.tv_card);
        takePhotoTip = (TextView) findViewById(R.id.tv_click_take_photo_tip);
        lightButton.setOnClickListener(this);
        captureButton = (ImageView) findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this);
        codeTab.setOnClickListener(this);
        cardTab.setOnClickListener(this);
        // Called before any layout pass, so updateViewfinderMargin gets heights by measuring the
        // views itself.
        updateViewfinderMargin();
        // A non-empty title_bar_name extra replaces the default title that initActionBar set.
        String title = getIntent().getStringExtra("title_bar_name");
        if (!StringUtils2.isEmpty(title)) {
            titleBar.setTopTitle(title);
        }
        lightButton.setOnClickListener(this);
    }

    /**
     * Focused tab uses color fc5 and the focus icon; the other tab gets fc6 and the normal icon.
     */
    private void showCodeTabFocused() {
        cardTab.setTextColor(getResources().getColor(R.color.fc6));
        codeTab.setTextColor(getResources().getColor(R.color.fc5));

        setDrawableTop(cardTab, R.drawable.scan_btn_card_normal);
        setDrawableTop(codeTab, R.drawable.scan_btn_code_focus);
    }

    private void showCardTabFocused() {
        cardTab.setTextColor(getResources().getColor(R.color.fc5));
        codeTab.setTextColor(getResources().getColor(R.color.fc6));
        setDrawableTop(cardTab, R.drawable.scan_btn_card_focus);
        setDrawableTop(codeTab, R.drawable.scan_btn_code_normal);
    }

    /**
     * Called at the end of every initCamera2, so the visibility and titles are reapplied after
     * each resume that reaches camera setup.
     */
    private void updateViewsForMode() {
        if (mode == 0) {
            scanBar.setVisibility(View.VISIBLE);
            lightButton.setVisibility(View.VISIBLE);
            lightText.setVisibility(View.VISIBLE);
            viewfinderView.setVisibility(View.GONE);
            foregroundPreview.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
            titleBar.setTopTitle(getResources().getString( R.string.scan_title));
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.putExtra("max", 1);
                    intent.setClass(CameraFetureBizActivity.this, MultiImageChooseActivity.class);
                    startActivityForResult(intent, 102);
                }
            });
        }
        else if (mode == 1) {

            scanBar.setVisibility(View.GONE);
            lightButton.setVisibility(View.GONE);
            lightText.setVisibility(View.GONE);
            viewfinderView.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);

            foregroundPreview.setVisibility(View.GONE);
            lightLayout.setVisibility(View.GONE);
            titleBar.setTopTitle(getResources().getString( R.string.scan_title));
        }

        // Separate from the chain above, so mode 2 adds the tab bar and picks the viewfinder from
        // currentTab.
        if (mode == 2) {
            bottomMultiLayout.setVisibility(View.VISIBLE);
            // The card frame is reset each time, before the tab decides which overlay shows.
            viewfinderView.resetFrame();
            if (currentTab == 0) {
                viewfinderView.setVisibility(View.GONE);
                foregroundPreview.setVisibility(View.VISIBLE);
            } else {
                viewfinderView.setVisibility(View.VISIBLE);
                foregroundPreview.setVisibility(View.GONE);
            }
            titleBar.setTopTitle(currentTab == 0 ?
                    ResourceHelper.getString(R.string.titlebar_popupwinodw_item_saoyisao) :
                    ResourceHelper.getString(R.string.titlebar_popupwinodw_item_scan_card_sdk));
            //设置业务选择,首次选择多选模式的时候
            if (isFirstLayout && selectMultiMode == 2) {
                titleBar.setTopTitle(ResourceHelper.getString(R.string.titlebar_popupwinodw_item_scan_card_sdk));
                showCardTabFocused();
            } else if (isFirstLayout && selectMultiMode == 1) {
                titleBar.setTopTitle(ResourceHelper.getString(R.string.titlebar_popupwinodw_item_saoyisao));
                lightLayout.setVisibility(View.VISIBLE);
                showCodeTabFocused();
            }
            //重新设计闪光灯的位置
            if (isFirstLayout) {
                // Cleared first, so the margin and touch-listener setup below runs once per
                // activity instance.
                isFirstLayout = false;
                RelativeLayout.LayoutParams lightParams = (RelativeLayout.LayoutParams) lightLayout.getLayoutParams();
                // Lifts the torch controls above the tab bar: its measured height plus 64 dp
                // converted by DensityUtils.dip2px.
                lightParams.setMargins(
                        lightParams.leftMargin, lightParams.topMargin,
                        lightParams.rightMargin, bottomMultiLayout.getMeasuredHeight() + DensityUtils.dip2px(this, 64));
                lightLayout.setLayoutParams(lightParams);
                // The touch listener is installed only in this mode 2 branch, so tap-to-capture on
                // the card frame exists only there, and onTouch also checks the tab.
                viewfinderView.setOnTouchListener(this);
                RectF rect = viewfinderView.getCropRect();
                // The tip's top margin is set to the vertical centre of the crop rect; for a rect
                // from 200 to 800 it is 500.
                int tipTop = (int) ((rect.top + rect.bottom) / 2);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) takePhotoTip.getLayoutParams();
                // The margins are changed on the existing params object in place, and the tip is
                // then rotated 90 degrees to read along the card frame.
                params.setMargins(params.leftMargin, tipTop, params.rightMargin, params.bottomMargin);
                takePhotoTip.setRotation(90);
            }
        }
        // Set last in every mode, so this is the listener in effect: the code side opens the album
        // with request 102 and the card side with request 101, one image each.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two conditions cannot both hold for one mode and tab, so one tap starts at
                // most one picker.
                if (mode == 0||(mode == 2 && currentTab == 0)) {
                    Intent intent = new Intent();
                    intent.putExtra("max", 1);
                    intent.setClass(CameraFetureBizActivity.this, MultiImageChooseActivity.class);
                    startActivityForResult(intent, 102);
                }
                if(mode == 1||(mode == 2 && currentTab == 1)){
                    Intent intent = new Intent();
                    intent.putExtra("max", 1);
                    intent.setClass(CameraFetureBizActivity.this, MultiImageChooseActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
        });

    }

    /**
     * If the camera gives no framing rect, the bar is hidden and scanBarAnimator is not built,
     * which stopScanAnimation checks.
     */
    @TargetApi(11)
    private void setupScanBarAnimation() {

        Rect frameRect = cameraManager.getFramingRect();
        if (frameRect == null) {
            scanBar.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) scanBar.getLayoutParams();
            // Travel is the frame height minus 12 px for the bar itself; a frame from top 300 to
            // bottom 900 moves the bar 588 px.
            float toYDelta = frameRect.bottom - frameRect.top - 12; // for the height
            // The bar's top margin is the frame top, so translationY 0 is the top edge of the
            // frame.
            barParams.setMargins(barParams.leftMargin, frameRect.top, barParams.rightMargin, barParams.bottomMargin);
            scanBar.setLayoutParams(barParams);
            scanBarAnimator = ObjectAnimator.ofFloat(scanBar, "translationY", 0, toYDelta);
            scanBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Repeats forever, restarting at the top each time, with 3 seconds per sweep.
            scanBarAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scanBarAnimator.setRepeatMode(ValueAnimator.RESTART);
            scanBarAnimator.setDuration(3000);
        }
    }

    private void setupTipAnimation() {

        // Fades the tip between full and 0.2 opacity, reversing each cycle of 1.3 seconds, until
        // stopTipBlink ends it.
        tipAlphaAnimator = ObjectAnimator.ofFloat(takePhotoTip, "alpha", 1, 0.2f);
        tipAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        tipAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        tipAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        tipAlphaAnimator.setDuration(1300);
    }

    private void showCameraErrorDialog() {
        // Both the confirm button and cancel go to DialogCloseListener, so the dialog cannot be
        // left without it acting.
        AlertDialog.Builder cameraErrorDialog = new AlertDialog.Builder(this);
        cameraErrorDialog.setTitle(getString(R.string.app_name));
        cameraErrorDialog.setMessage(getString(R.string.msg_camera_framework_bug));
        cameraErrorDialog.setPositiveButton(R.string.confirm, new DialogCloseListener(this));
        cameraErrorDialog.setOnCancelListener(new DialogCloseListener(this));
        cameraErrorDialog.show();
    }

    /**
     * The order matters: mode and selectMultiMode must be read before checkMultiCloudSupport, and
     * the cloud flag check runs last so it overrides everything.
     */
    private void readIntentExtras() {
        this.bizType = getIntent().getIntExtra("from_type", 301);
        System.out.println("alex : typeBiz" + bizType);
        this.fromTypeKey = getIntent().getStringExtra("intent_is_from_type_key");
        this.mode = getIntent().getIntExtra("mode_tag", 0);
        this.selectMultiMode = getIntent().getIntExtra("select_multi_mode", 1);
        // currentTab follows selectMultiMode in every mode, but only mode 2 later reads it for tab
        // layout.
        this.currentTab = selectMultiMode == 2 ? 1 : 0;
        checkMultiCloudSupport();
        // Any value of the showCamcard setting other than 1 forces code-only mode, whatever the
        // intent asked for.
        if (AccountManager.getCloudConfig("showCamcard") != 1) {
            mode = 0;
        }
    }

    /**
     * In the mixed multi-cloud case, mode 1 shows a toast and finishes, and mode 2 falls back to
     * 0; the toast for mode 2 appears only if the card tab was asked for.
     */
    private void checkMultiCloudSupport() {

        if (MultiCloudHelper.isMixed()) {
            if (mode == 1) {
                ToastUtils.show(this, ResourceHelper.getString(R.string.multicloud_not_support_card_recognize));
                // finish only schedules the close, so onCreate still goes on to initView and
                // initControllers after this returns.
                finish();
            }
            if (mode == 2) {
                if (selectMultiMode == 2) {
                    ToastUtils.show(this, ResourceHelper.getString(R.string.multicloud_just_support_qrcode_recognize));
                }
                mode = 0;
            }
        }
    }

    /**
     * Leaves card mode at once, then fades the card viewfinder out over 200 ms and the QR preview
     * in over 200 ms; decoding resumes when the second fade starts.
     */
    private void switchToCodeMode() {
        takePhotoTip.setVisibility(View.GONE);
        captureHandler.leaveCardMode();
        titleBar.setTopTitle(R.string.qrcode_scan);
        showCodeTabFocused();
        lightLayout.setVisibility(View.VISIBLE);
        final ObjectAnimator alpha1 = ObjectAnimator.ofFloat(viewfinderView, "alpha", 1, 0);
        alpha1.setDuration(200);
        final ObjectAnimator alpha2 = ObjectAnimator.ofFloat(foregroundPreview, "alpha", 0, 1);
        alpha2.setDuration(200);
        alpha2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // onClick sets currentTab to 0 right after calling this method, before the fades
                // run; if the card tab is tapped in the meantime, this check keeps decoding
                // paused.
                if (currentTab == 0) {
                    scanBar.setVisibility(View.VISIBLE);
                    captureActivityHandler.resume();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        alpha1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility is swapped only after the first fade ends, so the two overlays never
                // show at full opacity together.
                foregroundPreview.setVisibility(View.VISIBLE);
                viewfinderView.setVisibility(View.GONE);
                alpha2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        alpha1.start();
    }

    /**
     * Hides the torch controls and marks the card tab. The views switch at once only while
     * isFirstLayout is set and currentTab is already 1; otherwise decoding pauses as the QR
     * preview fades out and card mode starts after the viewfinder fades in.
     */
    private void switchToCardMode() {
        lightLayout.setVisibility(View.GONE);
        titleBar.setTopTitle(R.string.business_card_recognize);
        showCardTabFocused();
        if (isFirstLayout && currentTab == 1) {
            captureActivityHandler.pause();
            scanBar.setVisibility(View.GONE);
            foregroundPreview.setVisibility(View.GONE);
            viewfinderView.setVisibility(View.VISIBLE);
        } else {
            final ObjectAnimator alpha1 = ObjectAnimator.ofFloat(foregroundPreview, "alpha", 1, 0);
            alpha1.setDuration(200);
            final ObjectAnimator alpha2 = ObjectAnimator.ofFloat(viewfinderView, "alpha", 0, 1);
            alpha2.setDuration(200);
            alpha2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Card capture and the tip start only if the card tab is still selected when
                    // the fade ends, which guards against a quick tap back to the code tab.
                    if (currentTab == 1) {
                        takePhotoTip.setVisibility(View.VISIBLE);
                        captureHandler.enterCardMode();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            alpha1.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Decoding pauses when the fade begins, so no live code is handled while the
                    // card view is coming in.
                    captureActivityHandler.pause();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scanBar.setVisibility(View.GONE);
                    foregroundPreview.setVisibility(View.GONE);
                    viewfinderView.setVisibility(View.VISIBLE);
                    alpha2.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            alpha1.start();
        }

    }

    /**
     * These helpers depend on neither the camera nor the views, so they are built once in
     * onCreate; each resume only reopens or rebinds them.
     */
    private void initControllers() {

        inactivityTimer = new LifecycleHelper(this);
        beepManager = new CameraResourceHelper(this);
        ambientLightManager = new CameraStateHelper(CameraFetureBizActivity.this);
    }

    // Handles a code decoded from the live preview
    @Override
    public void handleDecode(Result scanResult) {

        // Each result counts as user activity for the inactivity helper, whether or not it carries
        // data.
        inactivityTimer.onActivity();
        // The null check now comes before the result is read (it used to come after).
        boolean fromLiveScan = scanResult != null;
        // A null result gives a null record and no beep, but QrCodeHelper.handleResult is still
        // called with it.
        QrCodeResult record = !fromLiveScan ? null : new QrCodeResult(scanResult.getText(),
                scanResult.getBarcodeFormat().name(), scanResult.getTimestamp());
        if (fromLiveScan) {
            beepManager.playBeep();
        }

        QrCodeHelper.handleResult(this, record, fromTypeKey)
                .start(new Callback() {
                    @Override
                    public void onSuccess(int requestId, Object data) {

                    }

                    @Override
                    public void onFail(String err) {

                        // Failure only shows a toast; decoding is not restarted on this path.
                        ToastUtils.show(CameraFetureBizActivity.this, getString(R.string.toast_1));
                    }

                    @Override
                    public void onStart() {

                        // Decoding restarts when QrCodeHelper reports that it has started handling
                        // the result.
                        captureActivityHandler.restart();
                    }
                });

    }


    /**
     * The left title button shows the cancel text and the right one the album text;
     * updateViewsForMode attaches the right button's click handler.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBtnStyleLight(true);
        titleBar.setLeftBtnText(ResourceHelper.getString(R.string.act_freecall_failed_tv_cancel_text));
        titleBar.setLeftBtnTextColor(R.color.fc6);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(ResourceHelper.getString(R.string.album));
        titleBar.setActionBarBackgroundDrawableId(R.color.zx_titlebar_bg);
        titleBar.setSystemStatusBg(this);
    }

    @Override
    public Handler getHandler() {

        // Delegates to the DecodeController built in initCamera2, so it needs that call to have
        // run.
        return captureActivityHandler.getHandler();
    }

    /**
     * Passes the title bar height as the viewfinder's top inset and the height of the bottom
     * controls as its bottom inset. Heights come from measuring with UNSPECIFIED specs, since this
     * runs before layout; in mode 0 the title bar is not measured here.
     */
    public void updateViewfinderMargin() {
        int topMargin = 0;
        int bottomMargin = 0;
        if (mode == 1) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            captureButton.measure(w, h);
            RelativeLayout.LayoutParams button1Params = (RelativeLayout.LayoutParams) captureButton.getLayoutParams();
            // topMargin is still 0 at this point; a capture button of 150 px with a 40 px bottom
            // margin gives a bottom inset of 190 px.
            bottomMargin = button1Params.bottomMargin + captureButton.getMeasuredHeight() + topMargin;
            titleBar.measure(w, h);
        }
        if (mode == 2) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            bottomMultiLayout.measure(w, h);
            RelativeLayout.LayoutParams multiBottomParams = (RelativeLayout.LayoutParams) bottomMultiLayout.getLayoutParams();
            bottomMargin = multiBottomParams.bottomMargin + bottomMultiLayout.getMeasuredHeight() + topMargin;
            titleBar.measure(w, h);
        }
        // Read after the measure calls above, so modes 1 and 2 use the freshly measured title bar
        // height.
        topMargin = titleBar.getMeasuredHeight();
        viewfinderView.setMerger(topMargin, bottomMargin);
    }

    // Starts the scan bar animation
    @Override
    public void startScanAnimation() {
        // Uses the animator that setupScanBarAnimation built during camera init.
        scanBarAnimator.start();
    }

    // Stops the scan bar animation
    @Override
    public void stopScanAnimation() {

        // Skipped once the activity is finished or when no animator was built because there was no
        // framing rect.
        if (!ActivityHelper.isActivityFinished(this) && scanBarAnimator != null) {
            scanBarAnimator.end();
        }
    }

    // Starts the blinking of the take-photo tip
    @Override
    public void startTipBlink() {
        tipAlphaAnimator.start();
    }

    // Stops the blinking of the take-photo tip
    @Override
    public void stopTipBlink() {

        // Same guard as stopScanAnimation, applied to the tip animator built in setupTipAnimation.
        if (!ActivityHelper.isActivityFinished(this) && tipAlphaAnimator != null) {
            tipAlphaAnimator.end();
        }
    }

    // Returns the camera manager
    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    // Returns the QR code foreground preview
    @Override
    public QrCodeForegroundPreview getForegroundPreview() {
        return foregroundPreview;
    }

    @Override
    public void drawViewfinder() {
        // Forwards the redraw request to the QR overlay view.
        foregroundPreview.drawViewfinder();
    }

    // Returns the width and height of the preview surface
    @Override
    public int[] getPreviewSize() {
        // Returns the current view size, which is 0 by 0 before the first layout.
        return new int[]{previewView.getWidth(), previewView.getHeight()};
    }

    // Hides the bottom tab layout
    @Override
    public void hideBottomTabs() {
        // Hides the code and card tabs for the rest of the session; nothing in this class shows
        // them again except updateViewsForMode in mode 2.
        bottomMultiLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored; only RESULT_OK with request 101 or 102 is handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                String url = "";
                // The loop keeps the URL of the last item, so with several images only the last is
                // recognised, and an empty list leaves the empty string.
                List<ImageUrl> datas = (List<ImageUrl>) data.getExtras().get("result");
                for (ImageUrl item : datas) {
                    url = item.getOriginalUrl();
                }
                // Card images go to the card handler for recognition, with false as its second
                // argument.
                captureHandler.recognize(url, false);

            } else if(requestCode == 102){
                List<ImageUrl> datas = (List<ImageUrl>) data.getExtras().get("result");
                // With request 102 only the first chosen image is used. If its path does not exist
                // on disk, ImageCacheFiles.getCachedFile is given the same URL to get a file.
                File imgFile = new File(datas.get(0).getOriginalUrl());

                // A path found on disk is used directly; otherwise the image cache lookup is
                // tried, and if it returns null nothing happens.
                if (imgFile != null && imgFile.exists()) {
                    recognizeImage(imgFile.getAbsolutePath());
                } else {
                    imgFile = com.melvenix.android.util.ImageCacheFiles.getCachedFile(this, datas.get(0).getOriginalUrl());
                    if (imgFile != null) {
                        recognizeImage(imgFile.getAbsolutePath());
                    }
                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        // The tab cases call their switch method only when the tab actually changes, then update
        // currentTab; the animation callbacks read the new value later.
        switch (v.getId()) {
            case R.id.iv_qrcode_light_open:
                toggleFlashlight(!flashOn);
                break;
            case R.id.tv_code:
                if (currentTab != 0) {
                    switchToCodeMode();
                    currentTab = 0;
                }
                break;
            case R.id.tv_card:
                if (currentTab != 1) {
                    switchToCardMode();
                    currentTab = 1;
                }
                break;
            case R.id.btn_capture:
                // The capture button exists in card-only mode, where updateViewsForMode shows it.
                captureHandler.takePicture();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without a login, the start screen opens and this one closes before any views or helpers
        // are built.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(CameraFetureBizActivity.this, R.string.mobile_checkin_login);
            ActivityNav.start(CameraFetureBizActivity.this, StartActivity.class);
            finish(); // without it onResume met the views that were never built
        } else {
            // Extras come first because initView and the later camera setup depend on mode and
            // currentTab.
            readIntentExtras();
            initView();
            initControllers();
        }

    }

    /**
     * kz() runs in every mode, because initCamera2 starts the handler in each, and only once the
     * handler exists.
     */
    @Override
    protected void onPause() {

        if (mode == 0 || mode == 1 || mode == 2) {
            // The handler is null if initCamera2 never ran, for example while the permission
            // request is still pending.
            if (captureActivityHandler != null) {
                captureActivityHandler.quit();
            }
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        // The camera is released on every pause, and onResume builds a new manager.
        cameraManager.release();
        // If the surface never came up, the callback that onResume added is removed so that a late
        // surfaceCreated does not start the camera while paused.
        if (!surfaceInitialized) {
            SurfaceView srf = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder holder = srf.getHolder();
            holder.removeCallback(CameraFetureBizActivity.this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releases any manager left from an earlier resume before the new one replaces it, and the
        // overlay and light helper are pointed at the new one.
        if (cameraManager != null) {
            cameraManager.release();
        }
        cameraManager = new CameraManager(getApplication());
        foregroundPreview.setCameraManager(cameraManager);

        beepManager.open();
        ambientLightManager.bind(cameraManager);
        inactivityTimer.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder holder = surfaceView.getHolder();
        if (surfaceInitialized) {
            // The activity was paused but not stopped, so the surface still
            // exists.  Therefore surfaceCreated() won't be called, so init
            // the camera here.
            initCamera2(holder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            holder.addCallback(this);
        }
    }

    /**
     * Only in mode 2 on the card tab: a tap starts a capture and hides the tip, and every event is
     * consumed so that ACTION_UP reaches this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mode == 2 && currentTab == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = this.touchDownX = event.getX();
                    this.touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchX = event.getX();
                    touchY = event.getY();
                    RectF rect = viewfinderView.getCropRect();
                    // A tap needs under 50 px of horizontal travel and must end strictly inside
                    // the crop rect; vertical travel is not compared, so down at x 300 and up at x
                    // 330 counts if the up point is in the frame.
                    if (Math.abs(touchX - touchDownX) < 50 && rect.left < touchX && touchX < rect.right && rect.top < touchY && touchY < rect.bottom) {
                        captureHandler.takePicture();
                        takePhotoTip.setVisibility(View.GONE);
                    }
                    break;
            }
            return true;
        }
        // Outside the card tab the event is not consumed, so the view handles it as usual.
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A null holder is only logged; the permission request still goes ahead and passes it to
     * initCamera2.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against a second surfaceCreated, so the permission request and camera init run
        // once per surface.
        if (!surfaceInitialized) {
            surfaceInitialized = true;
            requestPermission(1003, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {

                    // Camera init waits for the CAMERA permission, asked for with request code
                    // 1003.
                    CameraFetureBizActivity.this.initCamera2(holder);
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> limitedPerms) {

                    // Refusing the camera permission closes the screen.
                    finish();
                }
            }, new String[]{"android.permission.CAMERA"});
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Clearing the flag makes the next onResume wait for a new surfaceCreated instead of using
        // a destroyed surface.
        surfaceInitialized = false;
    }

}
