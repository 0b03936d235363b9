/*
 * Reads and changes the current room's privacy settings through MeetingRequestHelper, keyed by the
 * room id from the meeting state. Every request gets the same kind of callback, which puts the
 * MeetingPrivacy the server returns into privacyData. After a load or any change, observers
 * therefore see the settings as the server reports them, not a local guess. The toggles read
 * privacyData's current value to choose what to send.
 */
package com.zennoria.meeting.call.ui.main.live.privacy;

import android.app.Application;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.call.request.MeetingPrivacy;
import com.zennoria.meeting.call.request.MeetingRequestHelper;
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel;

/** The meeting's privacy settings: loads them and changes one at a time. */
public class SetPrivacyViewModel extends ChildMeetingViewModel {
    public final ThreadMutableLiveData<MeetingPrivacy> privacyData = new ThreadMutableLiveData<>();

    public SetPrivacyViewModel(Application application) {
        super(application);
    }

    public ThreadMutableLiveData<MeetingPrivacy> getPrivacyData() {
        return privacyData;
    }

    public void loadPrivacy() {
        MeetingRequestHelper.getPrivacy(getRoomId(), callback());
    }

    public void setAllCanLook(boolean allCanLook) {
        // This key is sent as "true" or "false", while the toggles send "0" or "1".
        MeetingRequestHelper.setPrivacy(getRoomId(), "isAllCanLook", String.valueOf(allCanLook), callback());
    }

    /** A missing value counts as on, so the toggle turns it off. */
    public void toggleForward() {
        MeetingPrivacy now = privacyData.getValue();
        MeetingRequestHelper.setPrivacy(getRoomId(), "forward", isOn(now == null ? null : now.forward) ? "0" : "1", callback());
    }

    public void toggleDisplayConnect() {
        MeetingPrivacy now = privacyData.getValue();
        MeetingRequestHelper.setPrivacy(getRoomId(), "displayConnect", isOn(now == null ? null : now.displayConnect) ? "0" : "1", callback());
    }

    /**
     * Null or any non-zero value counts as on: 1 or 2 gives true, 0 gives false. So forward at 0
     * sends "1", and forward at 1 sends "0".
     */
    private static boolean isOn(Integer value) {
        return value == null || value != 0;
    }

    /**
     * A new callback per request; each success replaces the whole stored value.
     */
    private RequestCallback<MeetingPrivacy> callback() {
        return new RequestCallback<MeetingPrivacy>(true) {
            @Override
            public void onSuccess(MeetingPrivacy privacy) {
                privacyData.updateValue(privacy);
            }
        };
    }
}
