package com.hikvision.netsdk;

/** Stand-in for the Hikvision net SDK's picture settings (not served): the channel's name, GBK, NUL-padded. */
public class NET_DVR_PICCFG_V30 {
    public byte[] sChanName = new byte[32];
}
