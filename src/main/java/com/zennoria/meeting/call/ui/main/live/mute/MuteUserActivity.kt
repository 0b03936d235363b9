/*
 * Lists the room's muted users, offers a switch that mutes everyone, and lets the user unmute
 * single users. The activity owns the users list, and the adapter reads that list directly. Three
 * view model streams drive the screen: a full list replaces all rows, a single user id removes one
 * row, and the mute-all flag sets the switch. initView registers these observers and then asks the
 * view model to load the list.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import ext.ViewUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsBanBinding
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity

import nh.LayoutRes
import nh.StringRes

/**
 * Description: 管理禁言页面
 */
class MuteUserActivity : ChildMeetingActivity<MuteUserViewModel, MeetingDialogVsBanBinding>() {

    /**
     * The adapter holds this same list instance, so every change here must be followed by a notify
     * call.
     */
    private val users: MutableList<MeetingUserStatusModel> = mutableListOf()

    private fun updateEmptyView() {
        // INVISIBLE hides the list when it is empty but keeps its space in the layout.
        binding.bannedListLayout.visibility = if (users.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun initView() {
        ViewUtils.onClick(binding.banAllItem) {
            viewModel.toggleMute()
        }
        // A tap only sends the request; the row is removed later, when userIdLiveData reports that
        // the server accepted it.
        val bannedAdapter = BannedAdapter(this, users, object : BannedAdapter.OnUnMuteListener {
            override fun onUnMute(meetingUserStatusModel: MeetingUserStatusModel) {
                viewModel.setUserMuted(meetingUserStatusModel.userId, false)
            }
        })
        binding.bannedRecyclerView.adapter = bannedAdapter
        viewModel.muteUsers.observeData(this, Observer {
            users.clear()
            users.addAll(it)
            bannedAdapter.notifyDataSetChanged()
            updateEmptyView()
        })
        viewModel.userIdLiveData.observeData(this, Observer {
            // If the user is no longer listed, for example after a reload, the index is -1 and
            // nothing changes.
            val itemIndex = users.indexOfFirst { data -> data.userId == it }
            if (itemIndex >= 0) {
                users.removeAt(itemIndex)
                // The removal comes before notifyItemRemoved, so the adapter sees a list that
                // matches the reported position.
                bannedAdapter.notifyItemRemoved(itemIndex)
                updateEmptyView()
            }
        })
        viewModel.muteState.observeData(this, Observer {
            binding.banAllItem.setSwitchCheck(it)
        })
        viewModel.loadMuteUsers()
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, MuteUserActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId() = LayoutRes.meeting_dialog_vs_ban

    override fun getViewModelClass() = MuteUserViewModel::class.java

    override fun getTitleId() = StringRes.meeting_live_set_ban

    override fun bindView(inflated: View) = MeetingDialogVsBanBinding.bind(inflated)
}
