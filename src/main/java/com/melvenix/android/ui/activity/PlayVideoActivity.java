/*
 * Plays a local video file, named by the "source" intent extra, on a SurfaceView and shows its
 * duration, its file size and a countdown that ticks once a second. Playback follows the surface
 * lifecycle: surfaceCreated builds and prepares a MediaPlayer, starts it and starts the countdown,
 * while surfaceDestroyed stops playback, cancels the countdown and releases the player. Tapping
 * the video swaps its layout params between those of surfaceLayout and acLayout and hides or shows
 * the overlays. While the activity is resumed, screenshots are either uploaded or, once, answered
 * with a prompt about automatic upload. Completion, the back key and the back icon all close the
 * activity.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.ui.screenshot.ScreenshotObserver;
import com.melvenix.android.ui.screenshot.ScreenshotUploader;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayVideoActivity extends Activity implements SurfaceHolder.Callback, ScreenshotObserver.ScreenshotListener {
    /**
     * Null before the surface exists and after releasePlayer.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView mSurfaceView;
    private String sourcePath;
    private SurfaceHolder mSurfaceHolder;
    private TextView sizeText, timeText;
    private ImageView backView;
    private RelativeLayout surfaceLayout, acLayout;
    private String countdownText = "";
    boolean running = true;
    boolean fullScreen = false;
    Handler uiHandler = new Handler();
    /**
     * A single instance, so that removeCallbacks in surfaceDestroyed can cancel the pending tick.
     */
    CountdownTask countdownTask = new CountdownTask();
    /**
     * Whole seconds left, taken from the duration in milliseconds divided by 1000, so 45300 ms
     * gives 45.
     */
    int count = 0;

    /**
     * Safe to call more than once. Setting the field to null makes later calls and checks skip it.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onScreenshotTaken(final String path) {
        if (AutoUploadSettings.isAutoUploadScreenshot()) {
            List<Object> list = new ArrayList<>();
            list.add(path);
            ScreenshotUploader.getInstance().upload(list, false, true, null);
        } else if (!AutoUploadSettings.isAutoUploadTipShown()) {
            DialogUtils.showTwoButtonDialog(this, null, getString(R.string.setting_auto_upload_screenshot_tip_content), getString(R.string.setting_auto_upload_screenshot_tip_btn_left), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            AutoUploadSettings.setAutoUploadTipShown(true);
                            ScreenshotObserver.getInstance().setAutoUpload(false, true, new ScreenshotObserver.UploadCallback() {
                            });
                        }
                    }, getString(R.string.setting_auto_upload_screenshot_tip_btn_right), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            ScreenshotObserver.getInstance().setAutoUpload(true, true, new ScreenshotObserver.UploadCallback() {
                            });

                            AutoUploadSettings.setAutoUploadScreenshot(true);
                            AutoUploadSettings.setAutoUploadTipShown(true);

                            List<Object> list = new ArrayList<>();
                            list.add(path);
                            ScreenshotUploader.getInstance().upload(list, false, true, null);
                        }
                    }, false, false).show();
        }
    }

    public void initViews() {
        sizeText = (TextView) findViewById(R.id.size_text);
        timeText = (TextView) findViewById(R.id.time_text);
        backView = (ImageView) findViewById(R.id.back_to_timeline);
        mSurfaceView = (SurfaceView) findViewById(R.id.play_surfaceView);
        surfaceLayout = (RelativeLayout) findViewById(R.id.surface_layout);
        acLayout = (RelativeLayout) findViewById(R.id.ac_layout);

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // The surface buffer is fixed at 240x320 whatever size the view is laid out at.
        mSurfaceHolder.setFixedSize(240, 320);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Only stored here; surfaceCreated uses it once the surface exists.
        sourcePath = getIntent().getStringExtra("source");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_play_video);
        initViews();

        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips fullScreen, so two taps restore the original layout params and
                // overlays.
                if (!fullScreen) {
                    mSurfaceView.setLayoutParams(acLayout.getLayoutParams());
                    fullScreen = true;
                    sizeText.setVisibility(View.INVISIBLE);
                    timeText.setVisibility(View.INVISIBLE);
                    backView.setVisibility(View.GONE);
                } else {
                    mSurfaceView.setLayoutParams(surfaceLayout.getLayoutParams());
                    fullScreen = false;
                    sizeText.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.VISIBLE);
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so no key event is marked as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume, so screenshots are handled only while this screen
        // is in the foreground.
        ScreenshotObserver.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenshotObserver.getInstance().register(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is built on each surface creation because surfaceDestroyed releases the
        // previous one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        boolean prepared = false;
        try {
            // The data source and the display must be set before the synchronous prepare, which
            // can throw on a bad path or file.
            mediaPlayer.setDataSource(sourcePath);
            mediaPlayer.setDisplay(mSurfaceHolder);
            mediaPlayer.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!prepared) {
            // A missing or undecodable file: nothing to play or count down.
            releasePlayer();
            ToastUtils.show(this, R.string.video_play_error);
            return;
        }
        String duration = FileUtils.getDurationText(mediaPlayer, sourcePath);
        String size = FileUtils.getFileSizeText(sourcePath);

        timeText.setText(duration);
        sizeText.setText(size);
        // Seeds the countdown from the prepared player's duration.
        count = mediaPlayer.getDuration() / 1000;
        try {
            mediaPlayer.start();
            // The first tick runs at once, and each tick schedules the next one.
            uiHandler.post(countdownTask); //开始Runnable,改变UI
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playing to the end closes the activity.
                running = false;
                finish();
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops only a player that is still playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // 停止倒计时，避免重新创建 surface 时重复计时
        uiHandler.removeCallbacks(countdownTask);
        releasePlayer();
    }

    /**
     * Formats count as "0:ss" and then decrements it: 12 shows "0:12", 7 shows "0:07", and at zero
     * it keeps showing "0:00". It re-posts itself every second until surfaceDestroyed removes it.
     */
    class CountdownTask implements Runnable {
        @Override
        public void run() {
            if (count >= 10) {
                countdownText = "0:" + count--;
            } else if (count > 0) {
                countdownText = "0:0" + count--;
            } else {
                countdownText = "0:00";
            }
            timeText.setText(countdownText);
            uiHandler.postDelayed(countdownTask, 1000);
        }
    }
}
