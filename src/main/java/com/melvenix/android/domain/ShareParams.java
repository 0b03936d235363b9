package com.melvenix.android.domain;

/** What a share sends: title, text, link, icon and thumbnail, and the kind of share for the statistics. */
public class ShareParams {
    public byte[] thumbData;
    public String shareIconUrl;
    public String shareTitle;
    public String shareContent;
    /** 3: a web link. */
    public int shareType;
    public int shareStatisticsType;
    public String shareStatisticsTraceTag;
    public String shareUrl;
}
