/*
 * Shows a popup of help images that dims the host activity while it is open. A main-looper handler
 * advances the pager one page every 3 seconds. Each scroll state change cancels the queued
 * advance, and only a return to idle queues the next one. So a finished smooth scroll keeps the
 * cycle running, while a drag pauses it. Dismissing stops the cycle and restores full window
 * alpha.
 */
package com.galvonex.im.group.app.normal.help

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.flyco.roundview.RoundTextView
import com.wens.galvonex.client.R
import log.Logger
import util.DisplayUtils
import ext.ViewUtils

/**
 * <pre>
 *  desc   : 群组应用 帮助提示对话框
 * </pre>
 */
class GAppHelpWindow(private val context: Context) :
    PopupWindow(context) {

    /**
     * Keeps the idle callback from queuing another advance once the popup has been dismissed.
     */
    private var dismissed = false
    private val handler = PageSwitchHandler(this, Looper.getMainLooper())
    /**
     * Read by PageSwitchHandler and assigned at the end of init. The first message is only delayed
     * there, so the field is set before any message is handled.
     */
    private lateinit var viewPager: ViewPager2

    init {
        //设置触摸点在PopupWindow之外时消失
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true

        // Example: with a 1080 px wide screen at density 3, the width is 1080 - 300 = 780 px.
        width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(100f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))

        val contentView =
            LayoutInflater.from( context)
                .inflate(R.layout.im_gapp_pop_helper,  null)
        // Passing 0 for both specs means UNSPECIFIED, so the content measures to its preferred
        // size before it is attached.
        contentView.measure(0, 0)
        this.contentView = contentView
        // 点击知道了，消失
        val view: View = contentView.findViewById(R.id.im_gapp_pop_help_known)
        ViewUtils.onClick(view) {
            dismiss()
        }

        //指示器
        val indicator0 = contentView.findViewById<RoundTextView>(R.id.im_gapp_pop_help_indicator0)
        val indicator1 = contentView.findViewById<RoundTextView>(R.id.im_gapp_pop_help_indicator1)

        val viewPager: ViewPager2 = contentView.findViewById(R.id.im_gapp_pop_help_vp2)
        // Keeps the neighbouring page built, so the next image is ready when the pager scrolls to
        // it.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter =
            GAppHelpPageAdapter(
                context, listOf(R.mipmap.im_gapp_help_page_mobile, R.mipmap.im_gapp_help_page_desk)
            )
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Logger.e(TAG, "onPageScrollStateChanged : $state")
                // The auto-advance itself passes through settling back to idle, and that return to
                // idle is what queues the next 3-second step.
                handler.removeCallbacksAndMessages(null)
                if (state == ViewPager2.SCROLL_STATE_IDLE && !dismissed) {
                    handler.sendEmptyMessageDelayed(1, 3000L)
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.e(TAG, "onPageSelected : $position")

                // The two colours swap by position parity, which matches the two-image list: even
                // positions pass bg2 to indicator0 and fc17 to indicator1.
                indicator0.delegate.f(ContextCompat.getColor(context,  if (position % 2 == 0) R.color.bg2 else R.color.fc17))
                indicator1.delegate.f(ContextCompat.getColor(context,  if (position % 2 == 0) R.color.fc17 else R.color.bg2))
            }
        })
        this.viewPager = viewPager

        // The first advance has to be queued here, because no scroll state change has happened
        // yet.
        handler.sendEmptyMessageDelayed(1, 3000L)
        applyWindowAlpha(0.5f)
    }

    private fun applyWindowAlpha(alpha: Float) {
        // Only an Activity has a window to dim; for other contexts this does nothing.
        if (context is Activity) {
            val lp: WindowManager.LayoutParams = context.window.attributes
            lp.alpha = alpha
            context.window.attributes = lp
        }
    }

    override fun dismiss() {
        super.dismiss()
        Logger.e(TAG, "dismiss : ")
        dismissed = true
        // Clears any queued advance so the pager is not moved after the popup closes.
        handler.removeCallbacksAndMessages(null)

        applyWindowAlpha(1f)
    }

    /**
     * Handles every message the same way, whatever its code, by scrolling smoothly to the next
     * page.
     */
    class PageSwitchHandler(private val window: GAppHelpWindow, looper: Looper) :
        Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Logger.e(TAG, "handleMessage : $msg")
            window.viewPager.setCurrentItem(window.viewPager.currentItem + 1, true)
        }
    }

    companion object {
        private val TAG = GAppHelpWindow::class.java.simpleName
    }

}
