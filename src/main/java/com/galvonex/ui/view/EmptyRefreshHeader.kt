/*
 * A SmartRefreshLayout header that adds no drawing or animation of its own and only relays the
 * pull and release offsets to an optional listener. The layout drives the callbacks. This class
 * reports itself as the header view, moves with translate style, and asks for no delay when a
 * refresh finishes. Everything else in the lifecycle is accepted and ignored, so a caller can
 * build its own pull effect from the forwarded numbers.
 */
package com.galvonex.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

import com.scwang.smartrefresh.layout.api.RefreshHeader as RefreshHeaderComponent
import com.scwang.smartrefresh.layout.api.RefreshLayout as RefreshLayoutComponent
import com.scwang.smartrefresh.layout.api.RefreshKernel as RefreshKernelComponent

// 空 Header 的代码
@SuppressLint("RestrictedApi")
open class EmptyRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshHeaderComponent {

    /**
     * Return the view of Header
     * 获取真实的视图
     */
    override fun getView(): View = this

    /**
     * 获取变换方式
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the layout move this header together with the content as it is dragged.
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernelComponent, height: Int, maxDragHeight: Int) {

    }

    /** 下拉时把位移转发给监听器  */
    override fun onPulling(percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // The percent, offset and sizes are passed on unchanged. With no listener set, the pull is
        // dropped silently.
        this.onHeaderListener?.onPulling(percent, offset, height, maxDragHeight)
    }

    /** 释放时把位移转发给监听器  */
    override fun onReleasing(percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // This is the same relay as onPulling, but for the phase after the finger lifts and the
        // header springs back.
        this.onHeaderListener?.onReleasing(percent, offset, height, maxDragHeight)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayoutComponent, height: Int, maxDragHeight: Int) {

    }

    override fun onFinish(refreshLayout: RefreshLayoutComponent, success: Boolean): Int {
        // Returning 0 lets the layout close the header right after the refresh finishes, with no
        // extra wait.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayoutComponent?, oldState: RefreshState?, newState: RefreshState?) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        // Reporting false means the layout has no need to send horizontal drags to this header.
        return false
    }

    override fun onReleased(refreshLayout: RefreshLayoutComponent?, height: Int, maxDragHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    /**
     * Only one listener slot exists. Setting it replaces the previous listener, and null stops the
     * forwarding.
     */
    var onHeaderListener: OnHeaderListener? = null

    /**
     * Only the pull and release offsets reach the listener. State changes and finish are not
     * forwarded.
     */
    interface OnHeaderListener {
        fun onPulling(percent: Float, offset: Int, height: Int, maxDragHeight: Int)

        fun onReleasing(percent: Float, offset: Int, height: Int, maxDragHeight: Int)

    }
}
