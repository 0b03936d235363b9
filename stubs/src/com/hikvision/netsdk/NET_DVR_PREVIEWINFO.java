package com.hikvision.netsdk;

import android.view.SurfaceHolder;

/** Stand-in for the Hikvision net SDK's live-view request (not served). */
public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    public int dwStreamType;
    public int bBlocked;
    public SurfaceHolder hHwnd;
}
