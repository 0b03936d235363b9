/*
 * Keeps, in one process-wide instance, the id of the meeting whose call rings; its setter, test
 * and clear are synchronized, so threads see the latest value.
 */
package com.galvonex.meeting.common.helper;

/** The meeting call ringing on this phone, if any. */
public class MeetingHelper {
    private static final MeetingHelper INSTANCE = new MeetingHelper();
    private String callingId;

    public static MeetingHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void setCalling(String meetingId) {
        callingId = meetingId;
    }

    public synchronized boolean isCalling() {
        return callingId != null;
    }

    public synchronized void clearCalling() {
        callingId = null;
    }
}
