/*
 * Shows live video of one channel on a SurfaceView, using the login handle, channel and name
 * passed in the Intent. SDK calls that start, stop or restart the stream are posted to one
 * background HandlerThread, so they run one at a time in posting order. Surface creation starts
 * the preview and surface destruction stops it. Picking the main or sub stream stops the preview
 * and starts it again with the new stream type, which onSaveInstanceState keeps across recreation.
 * The screen also sizes the surface, toggles orientation and slides a bottom bar in or out on tap.
 */
package com.bravolin.hclibrary;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

public class SinglePreviewActivity extends AppCompatActivity implements SurfaceHolder.Callback
{
    /**
     * The single thread keeps stop and start calls in the order they were posted.
     */
    private HandlerThread mHandlerThread = new HandlerThread("SinglePreviewActivity");
    private Handler mHandler;
    private SurfaceView surfaceView = null;
    private int loginId = -1;
    private int channel = 0;
    /**
     * Written by startPreview on the handler thread and read on the main thread in the surface
     * callbacks.
     */
    private volatile int playHandle = -1;
    private String mName = "";  // 通道名称
    private boolean barVisible = true;
    private ImageView iv_back;
    private ImageView iv_close;
    private TextView tv_title;
    private ImageView iv_fullScreen;
    private TextView tv_stream_type;
    private FrameLayout fl_stream_type_mask;
    private TextView tv_main_stream;
    private TextView tv_sub_stream;
    private LinearLayout ll_bottom_bar;
    private Animation play_in;
    private Animation play_out;
    /**
     * Only 0 (main) and 1 (sub) are used; the stream choices switch between these two values.
     */
    private byte streamType = 1; // 子码流

    private void updateStreamTypeText() // 更新码流类型文字
    {
        if (streamType == 0)
        {
            tv_main_stream.setActivated(true);
            tv_sub_stream.setActivated(false);
            tv_stream_type.setText("高清");
        }
        else
        {
            tv_main_stream.setActivated(false);
            tv_sub_stream.setActivated(true);
            tv_stream_type.setText("标清");
        }
    }

    /**
     * Runs on the handler thread in blocking mode. The new handle replaces playHandle, which later
     * stops, restarts and surface calls use.
     */
    private void startPreview(int loginId, int channel, SurfaceHolder holder)
    {
        NET_DVR_PREVIEWINFO previewinfo = new NET_DVR_PREVIEWINFO();
        previewinfo.lChannel = channel; // 通道号
        previewinfo.dwStreamType = streamType; // 0-主码流，1-子码流，2-三码流，3-虚拟码流，以此类推
        previewinfo.bBlocked = 1; // 0是非阻塞，1是阻塞

        previewinfo.hHwnd = holder;
        playHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(loginId, previewinfo, null);
    }

    private void init()
    {
        ll_bottom_bar = findViewById(ResourceIds.Id.ll_bottom_bar);
        fl_stream_type_mask = findViewById(ResourceIds.Id.fl_stream_type_mask);
        fl_stream_type_mask.setOnClickListener(clickListener);
        tv_stream_type = findViewById(ResourceIds.Id.tv_stream_type);
        tv_stream_type.setOnClickListener(clickListener);
        tv_main_stream = findViewById(ResourceIds.Id.tv_main_stream);
        tv_main_stream.setOnClickListener(clickListener);
        tv_sub_stream = findViewById(ResourceIds.Id.tv_sub_stream);
        tv_sub_stream.setOnClickListener(clickListener);
        // The thread must be started before getLooper can return its looper for mHandler.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        iv_back = findViewById(ResourceIds.Id.iv_back);
        iv_back.setOnClickListener(clickListener);
        iv_close = findViewById(ResourceIds.Id.iv_close);
        iv_close.setOnClickListener(clickListener);
        tv_title = findViewById(ResourceIds.Id.tv_title);
        tv_title.setText(mName);
        iv_fullScreen = findViewById(ResourceIds.Id.iv_full_screen);
        iv_fullScreen.setOnClickListener(clickListener);

        if (Build.VERSION.SDK_INT >= 23)
        {
            // Outside landscape, content extends under the status bar (see setFullScreenBar), so
            // the title bar is pushed down by the status bar height; both steps apply only on API
            // 23+.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            {
                findViewById(ResourceIds.Id.rl_title_bar).setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
            }
        }

        surfaceView = findViewById(ResourceIds.Id.sv_play);

        // 设置窗口大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        int videoWidth = 0;
        int videoHeight = 0;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            videoWidth = deviceWidth;
            videoHeight = deviceHeight;
        }
        else
        {
            videoWidth = deviceWidth;
            // Portrait keeps a 4:3 box, e.g. a width of 1080 gives a height of 810.
            videoHeight = videoWidth * 3 / 4; // 设置比例
        }
        // The cast requires the surface's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        lps.width = videoWidth;
        lps.height = videoHeight;
        surfaceView.setLayoutParams(lps);
        surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);

        // Registered only after mHandler exists, because surfaceCreated posts to it.
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_bottom_bar != null) {
                    // barVisible chooses which animation runs next and flips after every tap.
                    ll_bottom_bar.startAnimation(barVisible ? play_out : play_in);
                    barVisible = !barVisible;
                }
            }
        });
        updateStreamTypeText();
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Flips the requested orientation. If the activity is recreated, onCreate picks the
            // window mode again and the saved stream type carries over.
            if (v == iv_fullScreen)
            {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            else if (v == iv_back || v == iv_close)
            {
                finish();
            }
            else if (v == tv_stream_type)
            {
                fl_stream_type_mask.setVisibility(View.VISIBLE);
                updateStreamTypeText();
            }
            else if (v == tv_main_stream)
            {
                fl_stream_type_mask.setVisibility(View.INVISIBLE);
                // Picking the stream already in use only closes the chooser, with no restart.
                if (streamType != 1)
                {
                    return;
                }
                streamType = 0;
                updateStreamTypeText();
                // The restart runs on the handler thread, not the UI thread.
                mHandler.post(restartRunnable);
            }
            else if (v == tv_sub_stream)
            {
                fl_stream_type_mask.setVisibility(View.INVISIBLE);
                if (streamType != 0)
                {
                    return;
                }
                streamType = 1;
                updateStreamTypeText();
                mHandler.post(restartRunnable);
            }
            else if (v == fl_stream_type_mask)
            {
                fl_stream_type_mask.setVisibility(View.INVISIBLE);
            }
        }
    };

    private final Runnable restartRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The old stream is stopped before the new one starts on the same surface with the
            // current streamType.
            HCNetSDK.getInstance().NET_DVR_StopRealPlay(playHandle);
            startPreview(loginId, channel, surfaceView.getHolder());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Window features and flags are set before setContentView, which requestWindowFeature
        // requires.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            // 全屏
            requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);    //设置全屏显示，横屏显示的时候再设置
        }
        else
        {
            WindowUtils.setFullScreenBar(this);
            WindowUtils.setStatusBarColor2(this, ResourceIds.ColorIds.transparent);
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.hclibrary_layout_preview);

        Intent it = getIntent();
        if (it != null)
        {
            loginId = it.getIntExtra("loginID", -1);
            channel = it.getIntExtra("channel", 0);
            mName = it.getStringExtra("name");
        }
        if (savedInstanceState != null)
        {
            // Falls back to the sub stream when no value was saved.
            streamType = savedInstanceState.getByte("stream_type", (byte) 1); // 默认子码流
        }

        play_in = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.play_in);
        play_out = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.play_out);

        // Runs after the extras and animations are loaded, so the title shows mName and the tap
        // handler has both animations.
        init();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Quitting is posted rather than done directly, so work already queued, such as the stop
        // from surfaceDestroyed, runs first.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mHandlerThread.quit();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved so a recreated screen keeps the chosen stream.
        outState.putByte("stream_type", streamType);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.i("SinglePreviewActivity", "surfaceChanged");
        if (!holder.getSurface().isValid())
        {
            return;
        }

        // The SDK is notified only once a handle above 0 exists.
        if (playHandle > 0) {
            HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(playHandle, 0, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.i("SinglePreviewActivity", "surfaceCreated");
        if (!holder.getSurface().isValid())
        {
            return;
        }

        if (playHandle > 0) {
            HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(playHandle, 0, null);
        }

        // Starting on the handler thread keeps the blocking SDK call off the UI thread.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                startPreview(loginId, channel, surfaceView.getHolder());
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.i("SinglePreviewActivity", "surfaceDestroyed");
        if (!holder.getSurface().isValid())
        {
            return;
        }
        if (playHandle > 0) {
            HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(playHandle, 0, null);
        }

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // playHandle is read when the task runs, so it stops whatever stream a start
                // queued earlier produced.
                HCNetSDK.getInstance().NET_DVR_StopRealPlay(playHandle);
            }
        });
    }
}
