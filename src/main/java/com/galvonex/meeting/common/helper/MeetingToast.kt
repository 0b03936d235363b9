/*
 * Shows short messages in one custom-styled Toast per instance, inflated from meeting_toast and
 * placed at the bottom with a margin read from a dimension resource. The toast, its view and its
 * text view are built lazily on the first showToast and then reused, so each later call only swaps
 * the text and shows again.
 */
package com.galvonex.meeting.common.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.flyco.roundview.RoundTextView
import logging.Logger
import com.galvonex.meeting.common.R

class MeetingToast @JvmOverloads constructor(private val activity: Activity, private val toastMarginBottom: Int = R.dimen.meeting_common_toast_margin_bottom) {

    private val tag = MeetingToast::class.java.simpleName

    private val toast: Toast by lazy {
        Toast.makeText(activity.applicationContext, "", Toast.LENGTH_SHORT).apply {
            view = this@MeetingToast.toastView
            // getDimension returns pixels as a float, and toInt truncates it, so 48.7 becomes 48.
            setGravity(Gravity.BOTTOM, 0, activity.resources.getDimension(toastMarginBottom).toInt())
        }
    }

    private val toastView: View by lazy {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.meeting_toast, null)
    }
    private val tvMsgView: RoundTextView by lazy {
        toastView.findViewById<RoundTextView>(R.id.meeting_toast_tv)
    }

    @SuppressLint("ShowToast")
    fun showToast(msg: String) {
        try {
            tvMsgView.text = msg
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
            Logger.debug(tag, "showToast : $msg")
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.debug(tag, "showToast : ${e.message}")
        }
    }
}
