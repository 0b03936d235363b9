/*
 * Shows one live channel inside a grid cell: bind stores the ShowLiveInfo and sizes the cell's
 * views, and a surface callback added on the first bind starts playback once the surface exists
 * and the fragment is visible. startRealPlay logs in and opens the stream on the shared executor.
 * It keeps the returned handle only if no stop happened in the meantime. stopPreview and
 * surfaceDestroyed bump the generation counter and stop the stream. playHandle and playGen are
 * shared between the worker and the main thread and are changed only under this holder's monitor.
 * A click opens the single-channel screen with the last login id.
 */
package com.bravolin.hclibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

public class ShowLiveViewHolder extends RecyclerView.ViewHolder {
    private SurfaceView svPlay;
    private TextView tvName;

    /**
     * Selects the text size and margins applied in bind.
     */
    MultiPreviewActivity.ColumnSize columnSize;
    int margin;
    /**
     * Handle of the running stream, 0 before any play and -1 after a stop; guarded by this
     * holder's lock.
     */
    private int playHandle;
    /**
     * Generation counter: each stop increments it, so a play that was queued earlier sees a
     * different value when it finishes. Example: startRealPlay captures 0, stopPreview raises it
     * to 1, and the worker then stops its own new handle instead of storing it.
     */
    private int playGen = 0;
    private int width;
    private int height;
    /**
     * Becomes true in surfaceCreated; until then startPreview does nothing, because there is no
     * surface to draw into.
     */
    private boolean svInited = false;
    private boolean callbackAdded = false;
    private ShowLiveInfo liveInfo;
    private int type = 0;
    /**
     * Login id of the last successful session, written on the worker thread and read by the click
     * handler; stays 0 until a login succeeds.
     */
    private int temp_cameraid = 0;
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private ThreadPoolExecutor executor = null;
    /**
     * The fragment is held weakly, so the holder does not keep it reachable; playback starts only
     * while it is visible and marked visible to the user.
     */
    private WeakReference<Fragment> fragmentRef;

    public ShowLiveViewHolder(ThreadPoolExecutor executor, @NonNull final View view, int w, int h, MultiPreviewActivity.ColumnSize size, int margin, Fragment fragment) {
        super(view);
        this.executor = executor;
        this.fragmentRef = new WeakReference<>(fragment);
        svPlay = view.findViewById(ResourceIds.Id.sv_play);
        tvName  = view.findViewById(ResourceIds.Id.tv_name);

        this.width = w;
        this.height = h;
        this.columnSize = size;
        this.margin = margin;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = view.getContext();
                Intent intent = new Intent();
                intent.setClass(ctx, SinglePreviewActivity.class);
                intent.putExtra("loginID", temp_cameraid);
                intent.putExtra("channel", liveInfo.channel);
                intent.putExtra("name","");
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * The generation is read on the calling thread before queueing, so any stop issued after this
     * call invalidates the result. Login and the SDK play call then run on the executor.
     */
    private void startRealPlay(final ShowLiveInfo info, @NonNull final SurfaceHolder sh, final int type) {
        final int gen = playGen;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceSession session = LiveManagerProvider.getInstance().login(info.ip, info.port, info.username, info.password);
                // On a failed login nothing plays and playHandle is left as it was.
                if (session == null) {
                    return;
                }
                temp_cameraid = session.getLoginId();
                final NET_DVR_PREVIEWINFO net_dvr_previewinfo = new NET_DVR_PREVIEWINFO();
                net_dvr_previewinfo.lChannel = info.channel;
                net_dvr_previewinfo.dwStreamType = type;
                net_dvr_previewinfo.bBlocked = 1;
                net_dvr_previewinfo.hHwnd = sh;
                final int handle = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(session.getLoginId(), net_dvr_previewinfo, null);
                // The check and the store happen under the same lock that the stop paths use, so a
                // stop can never slip in between them and leave an orphaned stream.
                synchronized (ShowLiveViewHolder.this) {
                    if (gen != playGen) {
                        HCNetSDK.getInstance().NET_DVR_StopRealPlay(handle);
                        return;
                    }
                    playHandle = handle;
                }
                // The name is applied on the main thread and only if this holder still shows the
                // same info and the name is non-empty; otherwise the channelName set in bind
                // stays.
                final String name = session.getChannelName(info.channel);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (liveInfo == info && !android.text.TextUtils.isEmpty(name)){
                            tvName.setText(name);
                        }

                    }
                });
            }
        });
    }

    public void bind(ShowLiveInfo info, final int type) {
        this.liveInfo = info;
        this.type = type;
        // The surface callback is added on the first bind only: it reads liveInfo and type, which each bind updates.
        if (!callbackAdded) {
        callbackAdded = true;
        getSurfaceView().getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                svInited = true;
                if(fragmentRef != null) {
                    Fragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()) {
                        // The current liveInfo and type fields are read, not the bind arguments,
                        // because this callback outlives the bind that created it.
                        startRealPlay(liveInfo, getSurfaceView().getHolder(), ShowLiveViewHolder.this.type);
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                synchronized (ShowLiveViewHolder.this) {
                    playGen++;
                    // The surface is detached only for a positive handle, while StopRealPlay is
                    // still called with whatever value is stored, including -1 or 0.
                    if (playHandle > 0) {
                        HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(playHandle, 0, null);
                    }
                    HCNetSDK.getInstance().NET_DVR_StopRealPlay(playHandle);
                    playHandle = -1;
                }
            }
        });
        }

        tvName.setText(info.channelName);
        // The surface buffer is fixed to the cell size passed to the constructor.
        svPlay.getHolder().setFixedSize(width, height);
        //about the height/width of surfaceView
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svPlay.getLayoutParams();
        params.width = width;
        params.height = height;
        // These casts assume the item sits in a GridLayoutManager and uses these layout types;
        // other parents throw ClassCastException.
        GridLayoutManager.LayoutParams pp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) tvName.getLayoutParams();
        RelativeLayout.LayoutParams containParams = (RelativeLayout.LayoutParams) itemView.findViewById(ResourceIds.Id.fl_name).getLayoutParams();
        // Wider cells (fewer columns) get larger text and margins: 18 sp with 12 dp text margins
        // for One, 18 sp with 8 dp for Two, and 16 sp with 8 dp for Three.
        switch (columnSize) {
            case One:
                tvParams.setMargins(dp2px(tvName.getContext(), 12), dp2px(tvName.getContext(), 12), dp2px(tvName.getContext(), 12), dp2px(tvName.getContext(), 12));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                params.setMargins(0, dp2px(tvName.getContext(), 10), 0, 0);
                containParams.setMargins(0, 0, 0, dp2px(tvName.getContext(), 10));
                break;
            case Two:
                tvParams.setMargins(dp2px(tvName.getContext(), 8), dp2px(tvName.getContext(), 8), dp2px(tvName.getContext(), 8), dp2px(tvName.getContext(), 8));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                params.setMargins(0, dp2px(tvName.getContext(), 12), 0, 0);
                containParams.setMargins(0, 0, 0, dp2px(tvName.getContext(), 12));
                break;
            case Three:
                tvParams.setMargins(dp2px(tvName.getContext(), 8), dp2px(tvName.getContext(), 8), dp2px(tvName.getContext(), 8), dp2px(tvName.getContext(), 8));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                params.setMargins(0, dp2px(tvName.getContext(), 8), 0, 0);
                containParams.setMargins(0, 0, 0, dp2px(tvName.getContext(), 8));
                break;
        }
        tvName.setLayoutParams(tvParams);
        svPlay.setLayoutParams(params);
        itemView.findViewById(ResourceIds.Id.fl_name).setLayoutParams(containParams);
        // Only horizontal spacing is set here, from the margin passed to the constructor.
        pp.setMargins(margin, 0, margin, 0);
        itemView.setLayoutParams(pp);
    }

    /**
     * Scales dp by the screen density and rounds to the nearest pixel for positive values.
     * Example: density 2.0 and 12 dp give 24.5, which truncates to 24; density 1.5 and 10 dp give
     * 15.5, which becomes 15.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public SurfaceView getSurfaceView() {
        return svPlay;
    }

    /**
     * Starts playback only if the surface is ready and the fragment still exists and is visible;
     * otherwise surfaceCreated will start it later.
     */
    public void startPreview() {
        if (svInited) {
            if(fragmentRef == null) {
                return;
            }
            Fragment fragment = fragmentRef.get();
            if(fragment == null) {
                return;
            }
            if (fragment.isVisible() && fragment.getUserVisibleHint()) {
                startRealPlay(liveInfo, getSurfaceView().getHolder(), type);
            }
        }
    }

    /**
     * Synchronized like the worker's check, so bumping the generation and clearing the handle
     * happen atomically.
     */
    public synchronized void stopPreview() {
        playGen++;
        if (playHandle > 0) {
            HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(playHandle, 0, null);
        }
        HCNetSDK.getInstance().NET_DVR_StopRealPlay(playHandle);
        playHandle = -1;
    }
}
