/*
 * Voice meeting record that Gson fills from server JSON and that travels as a Serializable intent
 * extra; the TYPE_ constants are the values that fromType takes.
 */
package com.galvonex.vvoip.audio.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 语音群组
 */
public class XVoiceGroup implements IProguardKeeper,
        Serializable {

    // 多人群组，来自一个群
    public static final int TYPE_MUTI_GROUP = 0;
    // 单人群组
    public static final int TYPE_SINGLE_GROUP = 1;
    // 多人群组，加人
    public static final int TYPE_ADD_START = 2;


    @SerializedName("creatorId")
    public String callCreator;

    @SerializedName("channelId")
    public String channelId;

    /**
     * 语音会议来源
     * <p>
     * 0: 群、企业、通讯录入口
     * <p>
     * 1：单聊入口
     */
    @SerializedName("fromType")
    public int fromType = 0;

    @SerializedName("userCnt")
    public int userCnt = 0;

    @SerializedName("duration")
    public long duration;

    /* 语音会议状态 */
    @SerializedName("callStatus")
    public int status = 0;

    /**
     * Local timestamp with no JSON name; when it is non-zero, getDuration adds the time elapsed
     * since it.
     */
    public long currentTime;

    @SerializedName("userIds")
    public ArrayList<String> inviteeIds;

    @SerializedName("title")
    public String title;

    public long getDuration() {
        long currentDuration = duration;
        if (0 != currentTime) {
            // Example: duration 60000 and a currentTime set 5000 ms ago give 65000, so both values
            // are in milliseconds.
            currentDuration = currentDuration + (System.currentTimeMillis() - currentTime);
        }
        return currentDuration;
    }

    // 是否是单人通话类型
    public boolean isSingleType() {
        // True only when fromType is TYPE_SINGLE_GROUP (1); TYPE_ADD_START also counts as not
        // single.
        return TYPE_SINGLE_GROUP == fromType;
    }

}
