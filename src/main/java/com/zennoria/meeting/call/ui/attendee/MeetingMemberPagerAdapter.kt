/*
 * Feeds a two-page pager: joined (online) attendees first and uncommitted (offline) attendees
 * second. Page titles are picked by position.
 */
package com.zennoria.meeting.call.ui.attendee

import common.CollectionUtils2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zennoria.meeting.call.ui.attendee.offline.OfflineAttendeeFragment
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeFragment
import nh.StringRes

class MeetingMemberPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

    /**
     * Filled once in init, so getItem returns the same instance for a position instead of building
     * a new fragment.
     */
    private val fragments = mutableListOf<Fragment>()

    init {
        fragments.add(OnlineAttendeeFragment.newInstance())
        fragments.add(OfflineAttendeeFragment.newInstance())
    }

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? {
        // Any position other than 0 gets the uncommitted title, matching the offline fragment at
        // index 1.
        val id = (if (position == 0) {
            StringRes.meeting_attendee_joined
        } else {
            StringRes.meeting_attendee_uncommitted
        })
        return CollectionUtils2.getString(id)
    }
}
