package com.hikvision.netsdk;

/** Stand-in for the Hikvision net SDK's device info (not served): the channel ranges a login reports. */
public class NET_DVR_DEVICEINFO_V30 {
    public byte byChanNum;
    public byte byStartChan;
    public byte byIPChanNum;
    public byte byStartDChan;
    public byte byHighDChanNum;
}
