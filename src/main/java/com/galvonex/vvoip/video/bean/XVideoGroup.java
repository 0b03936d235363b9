/*
 * Video meeting or live room record that Gson fills from server JSON and that is Serializable; it
 * holds room ids, provider credentials and participant lists. roomType is one of ROOM_TYPE_VIDEO
 * and ROOM_TYPE_LIVE, and fromType takes the TYPE_ constants. The helper methods turn these fields
 * into yes-or-no checks and a running duration.
 */
package com.galvonex.vvoip.video.bean;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频会议
 */
public class XVideoGroup implements IProguardKeeper,
        Serializable {

    public static final int ROOM_TYPE_VIDEO = 1;
    public static final int ROOM_TYPE_LIVE = 2;

    // 多人群组，来自一个群
    public static final int TYPE_MUTI_GROUP = 0;
    // 单人群组
    public static final int TYPE_SINGLE_GROUP = 1;
    // 多人群组，加人
    public static final int TYPE_ADD_START = 2;

    @SerializedName("status")
    public int videoStatus = 0;

    /**
     * 0: 群、企业、通讯录入口
     * <p>
     * 1：单聊入口
     * <p>
     * 2：从群组加人 进入的通话
     */
    @Deprecated
    @SerializedName("fromType")
    public int fromType = TYPE_MUTI_GROUP;

    @SerializedName("userCnt")
    public int userCnt = 0;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("duration")
    public long duration;

    @SerializedName("creatorUid")
    public String creatorUid;

    @SerializedName("title")
    public String title;

    /**
     * 用于判断是否是预创建的房间
     */
    @SerializedName("yzjRoomId")
    public String yzjRoomId;

    @SerializedName("providerRoomId")
    public String TCRoomId;

    /**
     * 云端的id
     */
    @SerializedName("providerUsrId")
    public String usrId;

    /**
     * 用户签名
     */
    @SerializedName("providerUsrToken")
    public String usrSig;

    /**
     * 直播间创建者uid
     */
    @SerializedName("liveMasterUid")
    public String liveMasterUid;

    @SerializedName("liveMasterSrcType")
    public int videoSrcType = 0;

    /**
     * 参会人列表
     */
    @SerializedName("userIds")
    public ArrayList<String> userIds;

    /**
     * Local timestamp with no JSON name; getDuration adds the milliseconds elapsed since it
     * whenever it is non-zero.
     */
    public long currentTime;

    /**
     * 邀请Id
     */
    @SerializedName("invitationId")
    public String invitationId;

    /**
     * 被邀请人列表
     */
    @SerializedName("inviteeIds")
    public ArrayList<String> inviteeIds;

    /**
     * 创建会议的时候是否自动打开摄像机
     */
    @SerializedName("autoCamera")
    public boolean autoCamera;


    /**
     * 房间类型
     * 1:视频会议
     * 2:直播
     */
    @SerializedName("roomType")
    public int roomType = ROOM_TYPE_VIDEO;

    /**
     * Copies fields one by one from otherGroup; inviteeIds, autoCamera and currentTime keep their
     * own values, and userIds ends up sharing the same list object as otherGroup.
     */
    public void copyFrom(XVideoGroup otherGroup) {
        title = otherGroup.title;
        videoStatus = otherGroup.videoStatus;
        fromType = otherGroup.fromType;
        userCnt = otherGroup.userCnt;
        createTime = otherGroup.createTime;
        duration = otherGroup.duration;
        creatorUid = otherGroup.creatorUid;

        // 云之家预创建的房间号
        yzjRoomId = otherGroup.yzjRoomId;
        TCRoomId = otherGroup.TCRoomId;

        usrId = otherGroup.usrId;
        usrSig = otherGroup.usrSig;
        liveMasterUid = otherGroup.liveMasterUid;
        videoSrcType = otherGroup.videoSrcType;

        invitationId = otherGroup.invitationId;
        userIds = otherGroup.userIds;

        roomType = otherGroup.roomType;
    }

    public boolean isPrepareRoom() {
        // Only yzjRoomId decides this; TCRoomId and the other ids are not consulted.
        return StringUtils2.hasText(yzjRoomId);
    }

    public boolean isSingleType() {
        // Reads the deprecated fromType, so this is true only for TYPE_SINGLE_GROUP (1).
        return TYPE_SINGLE_GROUP == fromType;
    }

    public boolean is2PersonFromMultiGroup() {
        // All three conditions must hold: inviteeIds is not null, it has exactly one invitee, and
        // fromType is TYPE_ADD_START (2). For example, one invitee with fromType 0 gives false.
        return inviteeIds != null && inviteeIds.size() == 1 && fromType == TYPE_ADD_START;
    }

    public boolean isVideoRoomType() {
        // Compares with ROOM_TYPE_VIDEO only, so a live room (2) or any other value gives false.
        return roomType == ROOM_TYPE_VIDEO;
    }

    public long getDuration() {
        long currentDuration = duration;
        if (0 != currentTime) {
            // Example: duration 120000 and a currentTime set 30000 ms ago return 150000.
            currentDuration = currentDuration + (System.currentTimeMillis() - currentTime);
        }
        return currentDuration;
    }

}
