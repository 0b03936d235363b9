/*
 * Plays back recorded video for one device channel over a time range passed in the starting
 * Intent, drawing it into a SurfaceView through HCNetSDK. onCreate reads the login, channel and
 * range, then init wires the views and starts a one-second Timer that advances mPlaySecond and the
 * seek bar while playback runs. Playback opens only once the surface exists: surfaceCreated opens
 * it at the start or at the saved second, and surfaceDestroyed pauses and stops it. Seeking and
 * switching stream type both stop the current handle and reopen at startTime plus mPlaySecond, so
 * that counter is the position every path shares.
 */
package com.bravolin.hclibrary;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.bravolin.hclibrary.ResourceIds.AnimIds;
import com.bravolin.hclibrary.ResourceIds.ColorIds;
import com.bravolin.hclibrary.ResourceIds.DrawableIds;
import com.bravolin.hclibrary.ResourceIds.Id;
import com.bravolin.hclibrary.ResourceIds.LayoutIds;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.NET_DVR_VOD_PARA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SinglePlaybackActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private ImageView mBack;
    private ImageView mClose;
    private ImageView mFullScreen;
    private ImageView mPlay;
    private TextView mTitle;
    private TextView mStreamType;
    private AppCompatSeekBar mPlayBar;
    private ImageView mPauseState;
    private RelativeLayout mPlayLayout;
    private FrameLayout mStreamTypeMask;
    private TextView mMainStream;
    private TextView mSubStream;

    private SurfaceView mSurface = null;

    /**
     * Written on the UI thread by the seek bar listener and read on the Timer thread, hence
     * volatile; while true the timer stops counting so a drag is not overwritten.
     */
    private volatile boolean bSeeking = false;
    /**
     * False until the first surfaceCreated; kept in the saved state so a rebuilt screen resumes at
     * mPlaySecond instead of restarting from startTime.
     */
    private boolean bFirstStart = false;
    /**
     * Tracks whether the control layout was last animated in (true) or out; the surface click
     * flips it.
     */
    private boolean bShowingControl = true;

    /**
     * One background thread runs progressTask; it is cancelled in onDestroy.
     */
    private Timer mTimer = new Timer();

    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            // Runs every second on the Timer thread and counts only while the last command was
            // start (1) or resume (4); the paused state 3 or the initial -1 leaves the count
            // alone.
            if (mPlayBar != null && !bSeeking) {
                if (mPlayState == 1 || mPlayState == 4) {
                    final int played;
                    // Locked on the activity, the same lock the seek handler uses when it sets
                    // mPlaySecond, so a tick and a seek cannot interleave.
                    synchronized (SinglePlaybackActivity.this) {
                        played = ++mPlaySecond;
                    }
                    // mTotalSeconds is zero when the range is under one second, and this check
                    // keeps it from being a divisor.
                    if (mTotalSeconds != 0) {
                        // Percent of the range played, in integer math: 150 played of 600 total
                        // gives 150 * 100 / 600 = 25, posted to the UI thread for the seek bar.
                        final int progress = played * 100 / mTotalSeconds;

                        // 进度条
                        mPlayBar.post(new Runnable() {
                            @Override
                            public void run() {
                                mPlayBar.setProgress(progress);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * -1 until NET_DVR_PlayBackByTime_V40 returns; each startPlaybackAt replaces it, and every
     * control and stop call uses the latest value.
     */
    private int mPlayHandle = -1;               // 回放句柄
    /**
     * Holds the code of the last control command sent: 1 from start, 3 from pause, 4 from
     * resumePlayback, -1 before any.
     */
    private int mPlayState = -1;                // 回放状态
    private int mUserId = -1;                   // 登录 ID
    private int mChannelNo = 0;

    private String startTimeStr;
    private String endTimeStr;
    /**
     * Parses the start_time and end_time extras; a string in another form makes onCreate finish.
     */
    private SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String mName = "";
    private Date startTime = null;
    private Date endTime = null;
    private Date currentTime = null;
    /**
     * Shared by onCreate and startPlaybackAt to split a Date into NET_DVR_TIME fields; both run on
     * the main thread.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Filled once in onCreate from endTime and used as the end of every playback request, so
     * reopening at any second still ends at the same time.
     */
    private NET_DVR_TIME deviceEndTime = new NET_DVR_TIME();

    private Animation inAnimation;
    private Animation outAnimation;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mFullScreen) {
                // Only the requested orientation changes here; onCreate and init choose window
                // flags, title padding and surface size from that orientation when they run.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (v == mBack || v == mClose) {
                finish();
            } else if (v == mStreamType) {
                mStreamTypeMask.setVisibility(View.VISIBLE);
                updateStreamTypeUi();
            } else if (v == mStreamTypeMask) {
                mStreamTypeMask.setVisibility(View.INVISIBLE);
            } else if (v == mMainStream) {
                mStreamTypeMask.setVisibility(View.INVISIBLE);

                // Choosing the type already in use only closes the mask, without reopening
                // playback.
                if (mStreamStype == 0) {
                    return;
                }

                mStreamStype = 0;
                updateStreamTypeUi();

                // The old playback is paused and stopped. Playback then reopens at
                // the same elapsed second with the new stream type.
                pause();
                stop();

                // Resume point rebuilt from the counter: 150 s after a 10:00:00 start gives
                // 10:02:30.
                currentTime = new Date(startTime.getTime() + mPlaySecond * 1000);
                startPlaybackAt(currentTime);
                start();
            } else if (v == mSubStream) {
                mStreamTypeMask.setVisibility(View.INVISIBLE);

                if (mStreamStype != 0) {
                    return;
                }

                mStreamStype = 1;
                updateStreamTypeUi();

                pause();
                stop();

                currentTime = new Date(startTime.getTime() + mPlaySecond * 1000);
                startPlaybackAt(currentTime);
                start();
            } else if (v == mPlay) {
                // Playing or resumed pauses, paused resumes; before any playback the state is -1
                // and the tap does nothing.
                if (mPlayState == 1 || mPlayState == 4) {
                    pause();
                } else if (mPlayState == 3) {
                    resumePlayback();
                }
            }
        }
    };

    // 流类型
    private byte mStreamStype = 1;

    // 当前播放时间进度(单位:秒)
    private volatile int mPlaySecond = 0;
    /**
     * Length of the range in seconds, set in onCreate; it divides the counter for progress and
     * multiplies the seek percent.
     */
    private int mTotalSeconds = 1;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * mStreamStype 0 shows the high-definition label and 1 the standard one, and the matching
     * option is marked activated.
     */
    private void updateStreamTypeUi() {
        if (mStreamStype == 0) {
            mMainStream.setActivated(true);
            mSubStream.setActivated(false);
            mStreamType.setText("高清");
        } else {
            mMainStream.setActivated(false);
            mSubStream.setActivated(true);
            mStreamType.setText("标清");
        }
    }

    // 恢复暂停的回放
    private boolean resumePlayback() {
        // Overlay, icon and state are updated before command 4 is sent on the current handle.
        mPauseState.setVisibility(View.INVISIBLE);
        mPlay.setImageResource(DrawableIds.icon_pause);
        mPlayState = 4;
        return HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(mPlayHandle, 4, null, 0, null);
    }

    // 按时间打开回放
    private void startPlaybackAt(Date time) {
        NET_DVR_TIME beginTime = new NET_DVR_TIME();

        // Calendar months start at 0, so a March date gives 2 + 1 = 3 in dwMonth.
        c.setTime(time);
        beginTime.dwYear = c.get(Calendar.YEAR);
        beginTime.dwMonth = c.get(Calendar.MONTH) + 1;
        beginTime.dwDay = c.get(Calendar.DAY_OF_MONTH);
        beginTime.dwHour = c.get(Calendar.HOUR_OF_DAY);
        beginTime.dwMinute = c.get(Calendar.MINUTE);
        beginTime.dwSecond = c.get(Calendar.SECOND);

        NET_DVR_VOD_PARA vodPara = new NET_DVR_VOD_PARA();
        vodPara.struBeginTime = beginTime;
        vodPara.struEndTime = deviceEndTime;
        // Stream type, channel and surface are read at call time, so a new mStreamStype takes
        // effect on the next open; mSurface must already be set by init.
        vodPara.byStreamType = mStreamStype;
        vodPara.struIDInfo.dwChannel = mChannelNo;
        vodPara.hWnd = mSurface.getHolder().getSurface();

        // 回放
        mPlayHandle = HCNetSDK.getInstance().NET_DVR_PlayBackByTime_V40(mUserId, vodPara);
    }

    /**
     * Binds views and listeners and starts the timer; it needs setContentView done and inAnimation
     * loaded first.
     */
    private void init() {
        mMainStream = findViewById(Id.tv_main_stream);
        mMainStream.setOnClickListener(onClickListener);
        mSubStream = findViewById(Id.tv_sub_stream);
        mSubStream.setOnClickListener(onClickListener);
        mStreamTypeMask = findViewById(Id.fl_stream_type_mask);
        mStreamTypeMask.setOnClickListener(onClickListener);
        mStreamType = findViewById(Id.tv_stream_type);
        mStreamType.setOnClickListener(onClickListener);

        mPlayLayout = findViewById(Id.rl_play);
        mPauseState = findViewById(Id.iv_pause_state);
        mPlayBar = findViewById(Id.seek_bar);
        mPlayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("SinglePlaybackActivity", "onProgressChanged:" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer counting while the thumb is dragged.
                bSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.i("SinglePlaybackActivity", "onStopTrackingTouch:" + seekBar.getProgress());

                synchronized (SinglePlaybackActivity.this) {
                    // Converts the released percent to seconds: 25 with 600 total gives 150, set
                    // under the timer's lock.
                    mPlaySecond = seekBar.getProgress() * mTotalSeconds / 100;
                }

                // The old handle is stopped without a pause first, then reopened at the chosen
                // second.
                stop();

                currentTime = new Date(startTime.getTime() + mPlaySecond * 1000);
                startPlaybackAt(currentTime);
                start();

                // Cleared only after the new playback starts, so counting resumes from the chosen
                // second.
                bSeeking = false;
            }
        });

        mBack = findViewById(Id.iv_back);
        mBack.setOnClickListener(onClickListener);
        mClose = findViewById(Id.iv_close);
        mClose.setOnClickListener(onClickListener);

        mTitle = findViewById(Id.tv_title);
        mTitle.setText(mName);
        mFullScreen = findViewById(Id.iv_full_screen);
        mFullScreen.setOnClickListener(onClickListener);
        mPlay = findViewById(Id.iv_play);
        mPlay.setOnClickListener(onClickListener);

        // 在 6.0 以上，使用沉浸式状态栏，设置状态栏占位符高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Padding the title bar by the status bar height applies only outside landscape, where
            // onCreate keeps the status bar.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                View view = findViewById(Id.rl_title_bar);
                view.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
            }
        }

        mSurface = findViewById(Id.sv_play);
        mSurface.getHolder().addCallback(this);

        DisplayMetrics metric = new DisplayMetrics();
        //获取手机整个屏幕分辨率
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        int screenHeight = metric.heightPixels;
        // Outside landscape the height is 3/4 of the width: 1080 px wide gives 810 px; landscape
        // keeps the full screen height.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 按照 4:3 计算显示高度
            screenHeight = 3 * screenWidth / 4;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurface.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        mSurface.setLayoutParams(params);
        // Makes the surface buffer the same size as the view.
        mSurface.getHolder().setFixedSize(screenWidth, screenHeight);


        // First tick at once, then every 1000 ms, so mPlaySecond counts whole seconds.
        mTimer.schedule(progressTask, 0, 1000);

        mSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bShowingControl) {
                    mPlayLayout.startAnimation(outAnimation);
                    bShowingControl = false;
                } else {
                    mPlayLayout.startAnimation(inAnimation);
                    bShowingControl = true;
                }
            }
        });

        inAnimation.setAnimationListener(animationListener);

        // Labels follow mStreamStype, which may come from the saved state.
        updateStreamTypeUi();
    }

    /**
     * Shows the pause overlay and play icon and records state 3 before sending command 3.
     */
    private boolean pause() {
        mPauseState.setVisibility(View.VISIBLE);
        mPlay.setImageResource(DrawableIds.icon_play);
        mPlayState = 3;
        return HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(mPlayHandle, 3, null, 0, null);
    }

    /**
     * Called after every open: startPlaybackAt only obtains a handle, and this sends command 1 on
     * it.
     */
    private boolean start() {
        mPauseState.setVisibility(View.INVISIBLE);
        mPlay.setImageResource(DrawableIds.icon_pause);
        mPlayState = 1;
        return HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(mPlayHandle, 1, null, 0, null);
    }

    /**
     * Only stops the handle; mPlayState and the icons keep their last values.
     */
    private boolean stop() {
        return HCNetSDK.getInstance().NET_DVR_StopPlayBack(mPlayHandle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window feature and flags are set before content is added, as requestWindowFeature
        // requires.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowUtils.setFullScreenBar(this);
            WindowUtils.setStatusBarColor2(this, ColorIds.transparent);
        }

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.hclibrary_layout_single_playback);

        // 获取页面间传递的信息
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults are -1 for the login and 0 for the channel when the extras are absent.
            mUserId = intent.getIntExtra("loginID", -1);
            mChannelNo = intent.getIntExtra("channel", 0);

            startTimeStr = intent.getStringExtra("start_time");
            endTimeStr = intent.getStringExtra("end_time");

            mName = intent.getStringExtra("name");
        }

        try {
            // If parsing fails, the screen closes, as there is no time range to play.
            startTime = ft.parse(startTimeStr);
            endTime = ft.parse(endTimeStr);
            currentTime = startTime;
        } catch (ParseException e) {
            e.printStackTrace();
            finish();
            return;
        }

        if (startTime != null && endTime != null) {

            // Millisecond difference cut to seconds: 10:00:00 to 10:10:00 gives 600.
            mTotalSeconds = (int) ((endTime.getTime() - startTime.getTime()) / 1000);
        }

        c.setTime(endTime);
        deviceEndTime.dwYear = c.get(Calendar.YEAR);
        deviceEndTime.dwMonth = c.get(Calendar.MONTH) + 1;
        deviceEndTime.dwDay = c.get(Calendar.DAY_OF_MONTH);

        deviceEndTime.dwHour = c.get(Calendar.HOUR_OF_DAY);
        deviceEndTime.dwMinute = c.get(Calendar.MINUTE);
        deviceEndTime.dwSecond = c.get(Calendar.SECOND);

        // With these restored, the next surfaceCreated reopens at the saved second with the saved
        // stream type.
        if (savedInstanceState != null) {
            mPlaySecond = savedInstanceState.getInt("mPlaySecond", 0);
            bFirstStart = savedInstanceState.getBoolean("bFirstStart", false);
            mStreamStype = savedInstanceState.getByte("stream_type", (byte) 1);
        }

        // Loaded before init because init attaches a listener to inAnimation.
        inAnimation = AnimationUtils.loadAnimation(this, AnimIds.play_in);
        outAnimation = AnimationUtils.loadAnimation(this, AnimIds.play_out);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops progressTask so it no longer posts to the seek bar.
        mTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate.
        outState.putInt("mPlaySecond", mPlaySecond);
        outState.putBoolean("bFirstStart", bFirstStart);
        outState.putByte("stream_type", mStreamStype);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.i("SinglePlaybackActivity", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("SinglePlaybackActivity", "surfaceCreated");

        // Returns early when the holder's surface is not usable.
        if (!surfaceHolder.getSurface().isValid()) {
            return;
        }

        // When a handle above zero exists, the SDK is told of the surface change before playback
        // reopens.
        if (mPlayHandle > 0) {
            HCNetSDK.getInstance().NET_DVR_PlayBackSurfaceChanged(mPlayHandle, 0, null);
        }

        if (!bFirstStart) {
            // Opening is posted to the main thread queue rather than run in the callback; the
            // first open starts at startTime with the counter reset.
            mPlay.post(new Runnable() {
                @Override
                public void run() {
                    mPlaySecond = 0;
                    startPlaybackAt(startTime);
                    start();
                }
            });

            // Set before the posted task runs, so every later creation takes the resume branch.
            bFirstStart = true;
        } else {
            mPlay.post(new Runnable() {
                @Override
                public void run() {
                    currentTime = new Date(startTime.getTime() + mPlaySecond * 1000);
                    startPlaybackAt(currentTime);
                    start();
                }
            });
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("SinglePlaybackActivity", "surfaceDestroyed");

        if (!surfaceHolder.getSurface().isValid()) {
            return;
        }

        // A handle of -1 means playback never opened, so nothing is paused or stopped.
        if (mPlayHandle >= 0) {
            if (mPlayHandle > 0) {
                HCNetSDK.getInstance().NET_DVR_PlayBackSurfaceChanged(mPlayHandle, 0, null);
            }

            // Pause and stop are posted rather than run inside the callback. Stop is sent
            // whatever pause returns.
            mPlay.post(new Runnable() {
                @Override
                public void run() {
                    pause();
                    stop();
                }
            });
        }
    }
}
