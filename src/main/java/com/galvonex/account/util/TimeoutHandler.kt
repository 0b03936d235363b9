/*
 * A main-thread handler that, for any message code, logs a timeout and cancels the
 * login-confirmation notification; LoginExtCmdDelegate schedules message 0 one minute after
 * showing it.
 */
package com.galvonex.account.util

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.melvenix.android.ui.notification.NotifyIds
import com.melvenix.android.ui.notification.NotifyManager

import com.melvenix.android.util.Logger

class TimeoutHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        Logger.info(LoginExtCmdDelegate.LOGIN_CONFIRM, "timeout cancelNotification")
        NotifyManager
            .getInstance()
            .cancel(NotifyIds.LOGIN_CONFIRM)
    }
}
