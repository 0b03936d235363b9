/*
 * Loads a room's present and absent members through MeetingRequestHelper and publishes the lists,
 * plus the present count, into LiveData fields that views observe. The room id comes from the
 * parent view model's getRoomId, and each load overwrites the previous value.
 */
package com.zennoria.meeting.call.ui.attendee;

import android.app.Application;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.call.request.MeetingRequestHelper;
import com.zennoria.meeting.call.request.MeetingUserStatusListModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel;

import java.util.List;

/** The meeting's attendees: those in the meeting now and how many they are. */
public class AttendeeViewModel extends ChildMeetingViewModel {
    /**
     * Set only by loadOnline, so it reflects the latest attendee reply.
     */
    public final ThreadMutableLiveData<Integer> attendeeCountData = new ThreadMutableLiveData<>();
    public final ThreadMutableLiveData<List<MeetingUserStatusModel>> onlineData = new ThreadMutableLiveData<>();
    public final ThreadMutableLiveData<List<MeetingUserStatusModel>> offlineData = new ThreadMutableLiveData<>();

    public AttendeeViewModel(Application application) {
        super(application);
    }

    public ThreadMutableLiveData<Integer> getAttendeeCountData() {
        return attendeeCountData;
    }

    /** The invited members not in the meeting. */
    public void loadOffline() {
        MeetingRequestHelper.getAbsentees(getRoomId(), new RequestCallback<MeetingUserStatusListModel>(true) {
            @Override
            public void onSuccess(MeetingUserStatusListModel model) {
                // Only the absentee list is stored, and the attendee count is left unchanged.
                offlineData.updateValue(model.list);
            }
        });
    }

    public void loadOnline() {
        MeetingRequestHelper.getAttendees(getRoomId(), new RequestCallback<MeetingUserStatusListModel>(true) {
            @Override
            public void onSuccess(MeetingUserStatusListModel model) {
                onlineData.updateValue(model.list);
                // The count comes from the same reply's list, so five attendees post the list and
                // then 5.
                attendeeCountData.updateValue(model.list.size());
            }
        });
    }
}
