/*
 * Shows a full-screen incoming meeting call from an IMeetingCalling passed as a serializable
 * intent extra, and keeps the screen on while it is up. onCreate hands that object to
 * MeetingCallingViewModel, fills the avatar, name, title and colours from it, and wires the ignore
 * and accept buttons to the view model. It also follows the view model's finish signal to close.
 * Resume and pause are passed on to the view model, and destroy detaches the observer and calls
 * MeetingHelper.clearCalling.
 */
package com.galvonex.meeting.common.call

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.helper.MeetingHelper
import com.galvonex.utils.ImageLoader
import com.galvonex.utils.StatusBarHelper
import ext.ViewUtils

class MeetingCallingActivityOld : MelveNixFragmentActivity() {

    private var callingInfo: IMeetingCalling? = null
    /**
     * Built on first use, which comes after the extra check in onCreate, so a screen opened
     * without the extra finishes without creating the view model.
     */
    private val callingViewModel: MeetingCallingViewModel by lazy {
        MeetingCallingViewModel.get(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_act_calling)
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        StatusBarHelper().apply(this)
        val serExtra = intent.getSerializableExtra("MEETING_CALLING")
        // With no call data there is nothing to show, so the screen closes before the view model
        // or any listener is touched.
        if (null == serExtra) {
            finish()
            return
        }
        // This cast smart-casts the rest of onCreate, and an extra of another serializable type
        // throws ClassCastException here rather than finishing quietly.
        serExtra as IMeetingCalling
        this.callingInfo = serExtra
        callingViewModel.setMeetingCalling(serExtra)
        bindCallingInfo()
        observeFinish()
        bindClickListeners()
    }


    private fun bindCallingInfo() {
        val ins = callingInfo ?: return

        ImageLoader.with(this)
            .asCircle()
            .load(ins.avatar)
            .placeholder(R.color.meeting_a4a8ab)
            .into(findViewById<ImageView>(R.id.meeting_act_calling_avatar))

        findViewById<TextView>(R.id.meeting_act_calling_name).run {
            text = ins.name
            setTextColor(ContextCompat.getColor(this@MeetingCallingActivityOld, ins.nameColor))
        }

        findViewById<TextView>(R.id.meeting_act_calling_title).run {
            text = ins.title
            setTextColor(ContextCompat.getColor(this@MeetingCallingActivityOld, ins.titleColor))
        }

        findViewById<View>(R.id.meeting_act_calling_foreground).run {
            setBackgroundResource(ins.foreBackground)
        }

        findViewById<TextView>(R.id.meeting_act_calling_acc_text).run {
            setTextColor(ContextCompat.getColor(this@MeetingCallingActivityOld, ins.controlTextColor))
        }

        findViewById<TextView>(R.id.meeting_act_calling_ignore_text).run {
            setTextColor(ContextCompat.getColor(this@MeetingCallingActivityOld, ins.controlTextColor))
        }

        // The same avatar is loaded a second time, blurred, as the background behind the
        // foreground overlay.
        ImageLoader.with(this)
            .load(ins.avatar)
            .blur()
            .into(findViewById<ImageView>(R.id.meeting_act_calling_iv_bg))
    }

    /**
     * Kept in a field so that the same instance given to observeForever can be removed in
     * onDestroy. It finishes on every emitted value, whether true or false.
     */
    private val finishObserver = Observer<Boolean> { finish() }
    private fun observeFinish() {
        // observeForever ignores this activity's lifecycle, so the observer stays registered until
        // onDestroy removes it.
        callingViewModel.getFinishData().observeForever(finishObserver)
    }


    private fun bindClickListeners() {
        ViewUtils.onClick(findViewById<PressAlphaImageView>(R.id.meeting_act_calling_ignore)) {
            callingViewModel.ignore(this)
        }
        ViewUtils.onClick(findViewById<PressAlphaImageView>(R.id.meeting_act_calling_acc)) {
            callingViewModel.accept(this)
        }
    }


    override fun onResume() {
        super.onResume()
        callingViewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        callingViewModel.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        callingViewModel.getFinishData().removeObserver(finishObserver)
        // Runs however the screen goes away, whether through a button, the finish signal or the
        // system.
        MeetingHelper.getInstance().clearCalling()
    }

    override fun onBackPressed() {
        //禁止点击返回
    }
}
