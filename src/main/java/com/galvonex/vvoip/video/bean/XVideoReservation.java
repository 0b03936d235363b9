/*
 * Reservation record that Gson fills from JSON; the constructor builds one from an XVideoStat,
 * taking its createTime as startTime and leaving reservationId and description null.
 */
package com.galvonex.vvoip.video.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class XVideoReservation implements IProguardKeeper, Serializable {
    @SerializedName("reservationId")
    public String reservationId;
    @SerializedName("creatorUid")
    public String creatorUid;
    @SerializedName("yzjRoomId")
    public String yzjRoomId;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("startTime")
    public long startTime;
    /**
     * 状态	0：待开始_已预约
     * 1：已取消
     * 2：已开始
     * 3：已结束
     */
    @SerializedName("status")
    public int status;

    /**
     * video must not be null, since three fields are read from it; the caller supplies roomId and
     * one of the status values listed above.
     */
    public XVideoReservation(XVideoStat video, String roomId, int status) {

        this.title = video.title;
        this.creatorUid = video.creatorUid;
        this.startTime = video.createTime;

        this.yzjRoomId = roomId;
        this.status = status;
    }
}
