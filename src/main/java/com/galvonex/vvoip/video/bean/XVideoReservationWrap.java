/*
 * Wraps an XVideoReservation together with a reference time, now, and a signup flag, and exposes
 * the reservation's fields through getters. getStatus maps the stored status code to a
 * ReservationStatus. It splits the not-started case by how far startTime lies from now.
 */
package com.galvonex.vvoip.video.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class XVideoReservationWrap implements IProguardKeeper, Serializable {

    @SerializedName("reservation")
    public XVideoReservation videoReservation;

    @SerializedName("signup")
    public boolean signup;

    @SerializedName("now")
    public long now;

    /**
     * This getter and the others read videoReservation directly, so it must not be null.
     */
    public String getReservationId() {
        return videoReservation.reservationId;
    }

    public String getCreatorUid() {
        return videoReservation.creatorUid;
    }

    public long getStartTime() {
        return videoReservation.startTime;
    }

    public long getStartTimeOffset() {
        // Positive while the start is still ahead of now, negative once it has passed.
        return videoReservation.startTime - now;
    }

    public String getDescription() {
        return videoReservation.description;
    }

    public String getLiveYzjId() {
        return videoReservation.yzjRoomId;
    }

    public String getTitle() {
        return videoReservation.title;
    }

    public XVideoReservationWrap(XVideoReservation xVideoReservation) {
        videoReservation = xVideoReservation;
        // now is the device clock at construction, so offsets stay fixed for this object instead
        // of following the current time.
        now = System.currentTimeMillis();
    }

    public ReservationStatus getStatus() {
        switch (videoReservation.status) {
            case STATUS_HAS_START:
                return ReservationStatus.STATUS_HAS_START;
            case STATUS_HAS_END:
                return ReservationStatus.STATUS_HAS_END;
            case STATUS_HAS_CANCEL:
                return ReservationStatus.STATUS_HAS_CANCEL;
            case STATUS_NOT_START:
                // Example: a startTime two hours after now gives 7200000, at most a day, so
                // START_TIME_CLOSE. A startTime thirty hours before now gives -108000000, more
                // than a day, so HAS_CANCEL.
                long startTimeOffset = videoReservation.startTime - now;
                // 86400000L：一天的毫秒数
                if (startTimeOffset > 86400000L) {
                    return ReservationStatus.STATUS_NOT_START;
                } else {
                    if (startTimeOffset > 0) {
                        return ReservationStatus.STATUS_START_TIME_CLOSE;
                    } else if (Math.abs(startTimeOffset) < 86400000L) {
                        // Reached when the start is at or before now but less than a day past.
                        return ReservationStatus.STATUS_START_TIME_OUT;
                    } else {
                        return ReservationStatus.STATUS_HAS_CANCEL;
                    }
                }

            default:
                // Status codes outside 0 to 3 are shown as not started.
                return ReservationStatus.STATUS_NOT_START;
        }
    }


    /**
     * 预约状态
     * 0：待开始_已预约
     * 1：已取消
     * 2：已开始
     * 3：已结束
     */
    public static final int STATUS_NOT_START = 0;
    public static final int STATUS_HAS_CANCEL = 1;
    public static final int STATUS_HAS_START = 2;
    public static final int STATUS_HAS_END = 3;

    /**
     * 预约状态，
     * STATUS_NOT_START 根据{@link #getStartTimeOffset()}来确定显示状态
     * STATUS_START_TIME_CLOSE 开始前一天以内
     * STATUS_START_TIME_OUT 过去一天以内
     */
    public enum ReservationStatus {
        STATUS_NOT_START,
        STATUS_START_TIME_CLOSE,
        STATUS_START_TIME_OUT,
        STATUS_HAS_CANCEL,
        STATUS_HAS_START,
        STATUS_HAS_END
    }


}
