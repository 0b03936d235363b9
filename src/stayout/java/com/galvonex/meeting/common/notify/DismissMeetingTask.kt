/*
 * After the base intent task runs, dismisses the meeting calling for the given notification id and
 * cancels the notification with that same id.
 */
package com.galvonex.meeting.common.notify

import android.content.Intent
import com.melvenix.android.ui.notification.NotificationHelper
import com.galvonex.meeting.common.helper.MeetingHelper

class DismissMeetingTask(intent: Intent, private val notificationId: Int) : MeetingIntentTask(intent) {

    override fun run() {
        super.run()
        MeetingHelper.getInstance().dismissCalling(notificationId)
        NotificationHelper.getInstance().cancel(notificationId)
    }
}
