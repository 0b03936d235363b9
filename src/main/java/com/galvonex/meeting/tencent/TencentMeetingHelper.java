package com.galvonex.meeting.tencent;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

/** Tencent Meeting (a third-party app and SDK, not in this build): creating a meeting only logs. */
public final class TencentMeetingHelper {
    private TencentMeetingHelper() {
    }

    public static void createMeeting(FragmentActivity activity) {
        Log.i("TencentMeeting", "create meeting: no meeting SDK");
    }
}
