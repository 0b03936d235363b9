/*
 * A SurfaceView that records whether its surface exists and passes each surface creation, change
 * and destruction on to the HCNetSDK for whichever live or playback session is bound to it.
 * realPlayHandle and playbackHandle identify those sessions, and -1 means no session. The
 * displayed size comes from setParam or the width and height setters rather than from the parent
 * layout.
 */
package com.bravolin.hclibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hikvision.netsdk.HCNetSDK;

@SuppressLint("NewApi")
public class PlaySurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {
    private final String TAG = "PlaySurfaceView";
    public SurfaceHolder  surfaceHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed.
     */
    public boolean        surfaceReady;
    private int           m_iWidth       = 0;
    private int           m_iHeight       = 0;
    public int            port           = -1;
    public int            playPort       = -1;

    public int            status         = 0;
    /**
     * -1 means no live session, so the surface callbacks skip the SDK call for it.
     */
    public int            realPlayHandle = -1;
    public int            playbackHandle = -1;

    public PlaySurfaceView(Context context) {
        super(context);
        surfaceReady = false;
        surfaceHolder = getHolder();
        getHolder().addCallback(this);
    }

    public int getM_iHeight() {
        return m_iHeight;
    }

    public int getM_iWidth() {
        return m_iWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size comes only from the stored width and height, one pixel less in each,
        // whatever the parent's specs say.
        int width = m_iWidth - 1;
        int height = m_iHeight - 1;

        super.setMeasuredDimension(width, height);
    }

    public void setM_iHeight(int m_iHeight) {
        this.m_iHeight = m_iHeight;
    }

    public void setM_iWidth(int m_iWidth) {
        this.m_iWidth = m_iWidth;
    }

    public void setParam(int iWidth) {
        m_iWidth = iWidth;
        // Keeps a 4:3 shape with integer math; for example, a width of 640 gives a height of 480.
        m_iHeight = m_iWidth * 3 / 4;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        // Places the surface above the window and makes its pixel format translucent each time the
        // surface changes.
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        Log.d(TAG, "surfaceChanged");
        if (realPlayHandle != -1) {
            HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(realPlayHandle,
                    0, arg0);
        }
        if (playbackHandle != -1) {
            HCNetSDK.getInstance().NET_DVR_PlayBackSurfaceChanged(playbackHandle,
                    0, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        surfaceReady = true;
        Log.d(TAG, "surfaceCreated");
        // Rebinds an already open live session to the newly created surface.
        if (realPlayHandle != -1) {
            HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(realPlayHandle,
                    0, arg0);
        }
        if (playbackHandle != -1) {
            HCNetSDK.getInstance().NET_DVR_PlayBackSurfaceChanged(playbackHandle,
                    0, null);

        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.d(TAG, "surfaceDestroyed");
        surfaceReady = false;
        if (realPlayHandle != -1) {
            // Passing null unbinds the live session from the surface that is being destroyed.
            HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(realPlayHandle,
                    0, null);
        }
        if (playbackHandle != -1) {
            HCNetSDK.getInstance().NET_DVR_PlayBackSurfaceChanged(playbackHandle,
                    0, null);
        }

    }

}
