package com.hikvision.netsdk;

import android.view.Surface;

/** Stand-in for the Hikvision net SDK's playback-by-time request (not served). */
public class NET_DVR_VOD_PARA {
    public NET_DVR_TIME struBeginTime;
    public NET_DVR_TIME struEndTime;
    public byte byStreamType;
    public NET_DVR_STREAM_INFO struIDInfo = new NET_DVR_STREAM_INFO();
    public Surface hWnd;
}
