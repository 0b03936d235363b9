/*
 * Hosts the live video screen. A group with videoSrcType 2 forces landscape first and waits for
 * the resulting configuration change before calling init. Otherwise init runs in onCreate. init
 * builds and starts the presenter, then requests microphone, camera and storage permissions one
 * after another; onPermissionsReady fires only after all three are granted, and any denial ends
 * the activity through a dialog. A phone-state listener pauses the presenter while a call rings
 * and resumes it on idle. Lifecycle, back and result events are forwarded to the presenter once it
 * exists.
 */
package com.galvonex.vvoip.video.ui.videoLive;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.melvenix.android.util.ResUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionDialogHelper;
import com.galvonex.vvoip.video.bean.XVideoGroup;

import java.util.List;

/**
 * 直播
 *
 */
public class TencentLiveActivity extends MelveNixFragmentActivity implements PermissionCallback {

    // 直播组件相关
    private TencentLivePresenter livePresenter;
    /**
     * Created at most once by startPhoneStateListener, and the field itself acts as the "already
     * listening" flag.
     */
    private CallStateListener phoneStateListener;

    /**
     * True only when onCreate requested the landscape change itself. init is then deferred to
     * onConfigurationChanged.
     */
    private boolean forcedLandscape = false;

    public static void start(Activity activity, XVideoGroup xVideoGroup) {
        Intent intent = new Intent(activity, TencentLiveActivity.class);
        intent.putExtra("xvideogroup", xVideoGroup);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void startPhoneStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // This guard keeps a repeated call from registering a second listener.
        if (phoneStateListener == null) {
            phoneStateListener = new CallStateListener();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void stopPhoneStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * The presenter is created before the permission chain starts, so the final grant (1003) finds
     * it and can call onPermissionsReady.
     */
    private void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Volume keys control the music stream while live, and onDestroy points them back at
        // STREAM_SYSTEM.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.xt_tencent_live_layout);

        livePresenter = new TencentLivePresenter(this);
        livePresenter.start();
        // Starts a chain in which each grant requests the next permission: microphone 1001, then
        // camera 1002, then storage 1003.
        requestPermission(1001, this, Manifest.permission.RECORD_AUDIO);

        // 监听来电状态
        startPhoneStateListener();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 1001:
                requestPermission(1002, this, Manifest.permission.CAMERA);
                break;
            case 1002:
                requestPermission(1003, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 1003:
                if (livePresenter != null) {
                    livePresenter.onPermissionsReady();
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 1001:
                PermissionDialogHelper.showPermissionDialog(
                        TencentLiveActivity.this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        },
                        ResUtils.getString(R.string.no_mic_permission));
                break;
            case 1002:
                PermissionDialogHelper.showPermissionDialog(
                        TencentLiveActivity.this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        },
                        ResUtils.getString(R.string.no_camera_permission));
                break;
            case 1003:
                PermissionDialogHelper.showPermissionDialog(
                        TencentLiveActivity.this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        },
                        ResUtils.getString(R.string.no_sdcard_permission));
                break;
        }
    }

    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (livePresenter == null) {
                return;
            }
            switch (state) {
                // Ringing pauses the presenter and returning to idle resumes it.
                // CALL_STATE_OFFHOOK has no case, so an answered call keeps it paused until the
                // call ends.
                case TelephonyManager.CALL_STATE_RINGING:
                    livePresenter.onPause();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    livePresenter.onResume();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            livePresenter.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is fully delegated and super is never called, so the default finish never happens
        // here. While the presenter is null, back does nothing.
        if (livePresenter != null) {
            livePresenter.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs init on the first configuration change after a forced rotation. The null check
        // keeps later changes from building a second presenter.
        if (forcedLandscape && livePresenter ==  null) {
            init();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        XVideoGroup xVideoGroup = (XVideoGroup) getIntent().getSerializableExtra("xvideogroup");
        // Source type 2 is shown in landscape. forcedLandscape is set only when the orientation
        // actually had to change.
        if (2 == xVideoGroup.videoSrcType) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                forcedLandscape = true;
            }
        }

        setFullScreen(true);
        super.onCreate(savedInstanceState);

        // With no rotation pending (not type 2, or already landscape), init runs right away.
        if (!forcedLandscape) {
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        // 停止来电状态监听
        stopPhoneStateListener();

        if (livePresenter != null) {
            livePresenter.onDestroyView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // livePresenter is still null while a forced rotation is pending, hence the check here and
        // in onResume.
        if (livePresenter != null) {
            livePresenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (livePresenter != null) {
            livePresenter.onResume();
        }
    }
}
