package com.zennoria.meeting.call.ui.child;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import state.MeetingState;

/** The base of a meeting settings page's view model: the room this phone is in. */
public class ChildMeetingViewModel extends AndroidViewModel {
    public ChildMeetingViewModel(Application application) {
        super(application);
    }

    public String getRoomId() {
        return MeetingState.getInstance().getRoomId();
    }
}
