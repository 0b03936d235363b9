package com.hikvision.netsdk;

/** Stand-in for the Hikvision net SDK's time (not served). */
public class NET_DVR_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
