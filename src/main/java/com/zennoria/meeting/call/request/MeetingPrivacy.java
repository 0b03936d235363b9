package com.zennoria.meeting.call.request;

/** A meeting's privacy: who can see it, forwarding and connecting a display (null or 1: on, 0: off). */
public class MeetingPrivacy {
    public boolean isAllCanLook;
    public Integer forward;
    public Integer displayConnect;

    public boolean isAllCanLook() {
        return isAllCanLook;
    }

    public Integer getForward() {
        return forward;
    }

    public Integer getDisplayConnect() {
        return displayConnect;
    }
}
