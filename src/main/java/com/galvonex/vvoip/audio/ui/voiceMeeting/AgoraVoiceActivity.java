/*
 * Voice meeting screen that hands nearly every lifecycle and input event to an
 * AgoraVoicePresenter. In onCreate it keeps the screen on, routes the volume keys to the media
 * stream, starts the presenter, registers a home-key receiver and asks for the microphone
 * permission. A grant is passed to the presenter, and a denial closes the screen after a dialog.
 * onDestroy restores the volume stream and unregisters the receiver.
 */
package com.galvonex.vvoip.audio.ui.voiceMeeting;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.melvenix.android.util.ResUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionDialogHelper;
import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.audio.manager.FloatWindowManager;

import java.util.List;

/**
 * 语音会议页面
 * */
public class AgoraVoiceActivity extends MelveNixFragmentActivity
        implements PermissionCallback {

    private AgoraVoicePresenter voicePresenter;

    private HomeKeyReceiver homeKeyReceiver;

    /**
     * The system-dialog close broadcast names its cause in this extra; homeKeyValue is the cause
     * that marks a Home press.
     */
    private final String reasonExtraKey = "reason";
    private final String homeKeyValue = "homekey";

    public static void launch(Activity activity, XVoiceGroup xVoiceGroup) {
        Intent intent = new Intent(activity, AgoraVoiceActivity.class);
        intent.putExtra("xcallgroup", xVoiceGroup);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onPermissionsGranted(int requestCode,
                                     List<String> perms) {
        // The request code is not checked, so any grant reaches the presenter.
        voicePresenter.onMicPermissionGranted();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleBgColorAndStyle(R.color.transparent, false, false);
        getTitleBar().setRightBtnTextColor(R.color.voicemeeting_organizer);
        getTitleBar().setLeftBtnText(getString(R.string.voicemeeting_hide));
        getTitleBar().setLeftBtnTextColor(R.color.voicemeeting_organizer);
        getTitleBar().setTopTextColor(R.color.black);
    }

    @Override
    public void onPermissionsDenied(int requestCode,
                                    List<String> perms) {
        PermissionDialogHelper.showPermissionDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AgoraVoiceActivity.this.finish();
            }
        }, ResUtils.getString(R.string.no_mic_permission));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results go to the presenter; cancelled or failed results go to the base
        // class instead.
        if (Activity.RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        voicePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // voicePresenter is set in onCreate, which runs before the window is attached, so it is
        // not null here.
        voicePresenter.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the presenter alone decides whether Back closes the screen.
        voicePresenter.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_agora_voice_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 音量键调节媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initActionBar(this);

        voicePresenter = new AgoraVoicePresenter(this);
        voicePresenter.start();

        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is also sent for reasons other than Home, so HomeKeyReceiver
        // filters on the reason extra.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Passing this as the callback routes the microphone result to onPermissionsGranted or
        // onPermissionsDenied above.
        requestPermission(1000, this, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 恢复音量键控制的音频流
        setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        voicePresenter.onDestroyView();

        // This pairs with the registration in onCreate; without it the receiver would leak with
        // the destroyed activity.
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        voicePresenter.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        voicePresenter.onResume();
        // Returning to the full screen hides the floating window through the shared
        // FloatWindowManager instance.
        FloatWindowManager.getInstance().hide();
    }

    class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // equalsIgnoreCase returns false for a null reason, so broadcasts without the extra
            // are ignored.
            if (intent != null) {
                final String reason = intent.getStringExtra(reasonExtraKey);

                if (homeKeyValue.equalsIgnoreCase(reason)) {
                    voicePresenter.onHomeKeyPressed();
                }
            }
        }
    }
}
