package com.hikvision.netsdk;

/** Stand-in for the Hikvision net SDK's stream id (not served): the channel. */
public class NET_DVR_STREAM_INFO {
    public int dwChannel;
}
