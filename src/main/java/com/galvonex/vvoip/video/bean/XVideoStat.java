/*
 * Gson and Serializable bean with a meeting's title, creator, create and destroy times and total
 * participant count; XVideoReservation's constructor copies its title, creatorUid and createTime.
 */
package com.galvonex.vvoip.video.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 视频会议统计
 */
public class XVideoStat implements IProguardKeeper, Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("destroyTime")
    public long destroyTime;
    @SerializedName("totalParticipantCnt")
    public int totalNumber;
    @SerializedName("creatorUid")
    public String creatorUid;
}
