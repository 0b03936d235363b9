/*
 * Holds back a ringing-call intent that arrives while the launch screen, or no activity, is
 * current, and starts it once a later activity resumes. addPendingCalling stores at most one
 * intent with its meeting id. It returns true when it kept the intent, and false when the caller
 * must show the call itself. Resumes are seen only after init registers the holder. The stored
 * intent is dropped by cancelPendingCalling or clearPending, or after it has been started.
 */
package com.galvonex.meeting.common.helper

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.ui.activity.StartActivity
import logging.Logger

/**
 * 在启动页时，有响铃页，这时候存起来，不要处理
 * 非启动页恢复时，再弹出先前存下的响铃页
 */
object PendingCallingHolder : Application.ActivityLifecycleCallbacks {

    private val TAG = PendingCallingHolder::class.java.simpleName
    private var pendingMeetingId: String? = null
    private var pendingIntent: Intent? = null

    fun addPendingCalling(meetingId: String, iMeetingCalling: Intent): Boolean {
        // Any earlier pending call is discarded first, even when this call then returns false.
        clearPending()
        if (isOnLaunchPage()) {
            Logger.debug(TAG, "addReadyMeetingCalling : $meetingId 在启动页有会议通知，这时候存起来，不处理")
            pendingMeetingId = meetingId
            pendingIntent = iMeetingCalling
            return true
        }
        return false
    }

    // --------------------------------------------register------------------------------------------
    fun init(application: Application) {
        // Called by the app's onCreate, so callbacks are received from the program's start.
        application.registerActivityLifecycleCallbacks(PendingCallingHolder)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    private fun isLaunchPage(activity: Activity?): Boolean {
        // Having no current activity counts as being on the launch page, so calls that arrive then
        // are also held.
        return null == activity || activity is StartActivity
    }

    private fun isOnLaunchPage() = isLaunchPage(MelvenixApplication.getInstance().currentActivity)

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity?) {
        val bindInstance = pendingIntent ?: return
        // If MeetingHelper no longer reports a call, the intent stays stored and is checked again
        // on the next resume.
        val canShow = !isLaunchPage(activity) && MeetingHelper.getInstance().isCalling()
        if (!canShow) {
            return
        }
        Logger.debug(TAG, "onActivityResumed : 非启动页打开了，前面有响铃页面未弹出，这时候可以弹出来了")
        activity?.startActivity(bindInstance)
        clearPending()
    }

    fun cancelPendingCalling(meetingId: String) {
        // TextUtils.equals handles null, so this clears only when a stored id matches.
        if (TextUtils.equals(pendingMeetingId, meetingId)) {
            clearPending()
        }
    }

    fun clearPending() {
        pendingIntent = null
        pendingMeetingId = null
    }
}
