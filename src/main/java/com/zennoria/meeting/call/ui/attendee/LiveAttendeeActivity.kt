/*
 * Shows the attendee list for a live meeting. It inflates its own layout and puts one
 * online-attendee fragment into the frame container. It also keeps the header count in step with
 * the view model's attendee count LiveData.
 */
package com.zennoria.meeting.call.ui.attendee

import common.CollectionUtils2
import android.app.Activity
import android.content.Intent
import android.view.View
import com.zennoria.meeting.call.databinding.MeetingDialogVsAttendeeLiveBinding
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeFragment
import nh.IdRes
import nh.LayoutRes
import nh.StringRes

/**
 * Description:直播会议成员显示
 */
class LiveAttendeeActivity : BaseAttendeeActivity<MeetingDialogVsAttendeeLiveBinding>() {

    companion object {

        /**
         * Launches from any Activity with no extras, so the screen relies on the view model for
         * its data.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveAttendeeActivity::class.java))
        }
    }

    override fun getLayoutId() = LayoutRes.meeting_dialog_vs_attendee_live

    override fun createBinding(inflated: View): MeetingDialogVsAttendeeLiveBinding =
            MeetingDialogVsAttendeeLiveBinding.bind(inflated)

    override fun initView() {
        super.initView()
        // The header reads 1 until the LiveData delivers its first value.
        setAttendeeCountText(CollectionUtils2.formatString(StringRes.meeting_live_format_attendee_count, 1))
        // Committing while allowing state loss means the replace still runs if state was already
        // saved, though it may not survive a restore.
        supportFragmentManager.beginTransaction()
                .replace(IdRes.meeting_dialog_attendee_live_fl,
                        OnlineAttendeeFragment.newInstance())
                .commitAllowingStateLoss()
        //修改成员人数
        vm.attendeeCountData.observe(this@LiveAttendeeActivity) {
            // Observing with this activity as the owner ends updates when it is destroyed. Each
            // new count re-formats the same string.
            setAttendeeCountText(CollectionUtils2.formatString(StringRes.meeting_live_format_attendee_count, it))
        }
    }

    override fun getTitleResId() = StringRes.meeting_live_set_title
}
