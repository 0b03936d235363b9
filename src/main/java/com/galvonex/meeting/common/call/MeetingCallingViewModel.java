/*
 * Holds the ringing meeting for its ring screen: setting it also records its id as calling in
 * MeetingHelper, and the screen's resume and pause start and stop the default ringtone. Accept or
 * ignore runs the meeting's own action, then posts to finishData, true for accept and false for
 * ignore, for the screen to close.
 */
package com.galvonex.meeting.common.call;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.meeting.common.helper.MeetingHelper;

/** The ringing meeting: rings while its screen shows; accepting or ignoring it closes the screen. */
public class MeetingCallingViewModel extends ViewModel {
    private final MutableLiveData<Boolean> finishData = new MutableLiveData<>();
    private IMeetingCalling calling;
    private Ringtone ringtone;

    /**
     * Scoped to the activity, so each call from the same activity returns one instance.
     */
    public static MeetingCallingViewModel get(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(MeetingCallingViewModel.class);
    }

    /**
     * Must come before accept or ignore, which call the stored meeting.
     */
    public void setMeetingCalling(IMeetingCalling calling) {
        this.calling = calling;
        MeetingHelper.getInstance().setCalling(calling.getMeetingId());
    }

    public LiveData<Boolean> getFinishData() {
        return finishData;
    }

    public void accept(Activity activity) {
        calling.accept(activity);
        finishData.setValue(true);
    }

    public void ignore(Activity activity) {
        calling.ignore(activity);
        finishData.setValue(false);
    }

    public void onResume() {
        // Looked up again on each resume; getRingtone gives null when no ringtone can play, and
        // then nothing rings.
        ringtone = RingtoneManager.getRingtone(com.melvenix.android.config.MelvenixApplication.getContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void onPause() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }
}
