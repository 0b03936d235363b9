/*
 * Lets the user choose whether everyone or only some people can look, and switch forwarding and
 * connect display on or off. Clicks only call view model methods. The controls are set only when
 * privacyData emits, so what they show follows the view model and never the tap itself.
 * loadPrivacy at the end of initView supplies the first values.
 */
package com.zennoria.meeting.call.ui.main.live.privacy

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import ext.ViewUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsPrivacyBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity

import nh.LayoutRes
import nh.StringRes

class SetPrivacyActivity : ChildMeetingActivity<SetPrivacyViewModel, MeetingDialogVsPrivacyBinding>() {
    override fun initView() {
        ViewUtils.onClick(binding.allCanLookItem) {
            viewModel.setAllCanLook(true)
        }

        ViewUtils.onClick(binding.partCanLookItem) {
            viewModel.setAllCanLook(false)
        }

        ViewUtils.onClick(binding.forwardItem) {
            viewModel.toggleForward()
        }

        ViewUtils.onClick(binding.displayConnectItem) {
            viewModel.toggleDisplayConnect()
        }

        viewModel.privacyData.observeData(this, Observer { meetingPrivacy ->
            binding.allCanLookItem.setSelectCheck(meetingPrivacy.isAllCanLook)
            // Both select items mirror the one flag, so exactly one of them is checked.
            binding.partCanLookItem.setSelectCheck(!meetingPrivacy.isAllCanLook)
            // A null value or any nonzero value shows the switch as on; only 0 shows it off. For
            // example, forward 2 is on.
            binding.forwardItem.setSwitchCheck(meetingPrivacy.forward == null || meetingPrivacy.forward != 0)
            binding.displayConnectItem.setSwitchCheck(meetingPrivacy.displayConnect == null || meetingPrivacy.displayConnect != 0)
        })

        // Runs after the observer is registered, so the loaded values reach the controls.
        viewModel.loadPrivacy()
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SetPrivacyActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId() = LayoutRes.meeting_dialog_vs_privacy

    override fun getViewModelClass() = SetPrivacyViewModel::class.java

    override fun bindView(inflated: View) = MeetingDialogVsPrivacyBinding.bind(inflated)

    override fun getTitleId() = StringRes.meeting_live_set_privacy
}
