/*
 * Sends the room's mute requests and publishes their results as three LiveData values: the
 * muted-user list, the id of a user who was just unmuted, and the mute-all flag. The flag starts
 * from MeetingState. It is written back to MeetingState and muteState only in
 * SetMuteCallback.onSuccess. Every callback acts only in onSuccess, so a request that does not
 * succeed publishes nothing.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.app.Application

import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.request.MeetingRequestHelper
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

import state.MeetingState

/**
 * Description: 管理禁言的ViewModel
 */

class MuteUserViewModel(application: Application) : ChildMeetingViewModel(application) {

    /**
     * Each load replaces the whole list rather than merging into it.
     */
    val muteUsers = ThreadMutableLiveData<List<MeetingUserStatusModel>>()

    /**
     * Carries one id for each successful unmute, which the activity uses to remove that row.
     */
    val userIdLiveData = ThreadMutableLiveData<String>()
    val muteState = ThreadMutableLiveData<Boolean>()

    init {
        muteState.updateValue(MeetingState.getInstance().isAllMuted)
    }

    fun toggleMute() {
        // The new value is the opposite of MeetingState, not of muteState. If isAllMuted is false,
        // the request sends true.
        val mute = !MeetingState.getInstance().isAllMuted
        MeetingRequestHelper.setMuteAll(roomId, mute, SetMuteCallback(mute, this))
    }

    fun loadMuteUsers() {
        MeetingRequestHelper.getMuteUsers(roomId,
            object : RequestCallback<MeetingUserStatusListModel>(false) {
                override fun onSuccess(muteUsersCtoModel: MeetingUserStatusListModel) {
                    super.onSuccess(muteUsersCtoModel)
                    muteUsers.updateValue(muteUsersCtoModel.list)
                }
            })
    }

    fun setUserMuted(userId: String, mute: Boolean) {
        MeetingRequestHelper.setUserMute(
            roomId,
            mute,
            userId,
            SetUserMutedCallback(mute, this, userId)
        )
    }

    /**
     * Keeps the requested value so that success can store the same value in MeetingState and in
     * muteState.
     */
    class SetMuteCallback(private val isMute: Boolean, private val model: MuteUserViewModel) : RequestCallback<String>(
        false
    ) {
        override fun onSuccess(s: String) {
            super.onSuccess(s)
            MeetingState.getInstance().setAllMuted(isMute)
            model.muteState.updateValue(isMute)
        }
    }

    class SetUserMutedCallback(
        private val isMute: Boolean,
        private val model: MuteUserViewModel,
        private val userId: String
    ) : RequestCallback<String>(
        false
    ) {
        /**
         * A successful mute publishes nothing here; only an unmute changes the banned list.
         */
        override fun onSuccess(s: String) {
            super.onSuccess(s)
            // an unmuted user leaves the banned list
            if (!isMute) {
                model.userIdLiveData.updateValue(userId)
            }
        }
    }

}
