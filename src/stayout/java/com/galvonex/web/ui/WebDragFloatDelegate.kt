/*
 * Shows a floating circle over the activity's decor view while the page is swipe-dragged back, and
 * turns the bottom-right corner into a drop target for adding the page to the floating window.
 * onSwipeDragging sets the circle's size, icon, tint, hint text, translation and alpha from the
 * raw touch point and the WebTaskHelper task state, and captures a snapshot of snapshotView once
 * the target area is reached. handleSwipeDragReleased reads that state. For a task that already
 * exists it saves the snapshot. Otherwise it shrinks the content toward the MultiFloatBall bounds,
 * then finishes the activity. The snapshot bitmap is shared across these calls and recycled on a
 * release outside the target or on activity destroy.
 */
package com.galvonex.web.ui

import uiutils.DisplayUtils
import uiutils.SnapshotUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.flyco.roundview.RoundRelativeLayout
import com.melvenix.android.ui.OnSwipeBackDragListener
import com.melvenix.android.ui.OnSwipeBackDragListener.ReleaseHandleStatus.DONE
import com.melvenix.android.ui.OnSwipeBackDragListener.ReleaseHandleStatus.NONE
import com.melvenix.android.ui.OnSwipeBackDragListener.ReleaseHandleStatus.RESUME
import com.wens.galvonex.client.R
import com.galvonex.ui.window.MultiFloatBall
import com.galvonex.web.task.CacheViewWrapper
import com.galvonex.web.task.WebTaskHelper
import logging.Logger
import viewutils.FeedbackHelper
import viewutils.ViewUtils
import kotlin.jvm.internal.Ref
import kotlin.math.max

class WebDragFloatDelegate(
    private val activity: FragmentActivity, private val cacheViewWrapper: CacheViewWrapper,
    private val webParams: WebParams, private val snapshotView: View
) : OnSwipeBackDragListener {

    private val tag = WebDragFloatDelegate::class.java.simpleName

    private val normalSize by lazy { activity.resources.getDimensionPixelSize(R.dimen.web_drag_circle_normal_size) }

    private val attachSize by lazy { activity.resources.getDimensionPixelSize(R.dimen.web_drag_circle_attach_size) }

    private val screenWidth by lazy { DisplayUtils.getScreenWidth(activity) }

    /**
     * On a 1080 px wide screen this is 1080 * 40 / 375 = 115.2. fullLeft is 540, so changeWidth is
     * 424.8.
     */
    private val startLeft by lazy { screenWidth.toFloat() * 40 / 375 }
    private val fullLeft by lazy { screenWidth.toFloat() / 2 }
    /**
     * Together with attachTop, the touch point must lie within attachSize of both the right and
     * the bottom screen edge to count as the target area.
     */
    private val attachLeft by lazy { (screenWidth - attachSize).toFloat() }
    private val attachTop by lazy { (DisplayUtils.getScreenHeight(activity) - attachSize).toFloat() }
    private val changeWidth by lazy { fullLeft - startLeft }

    inner class FloatContainer(
        val rootView: View,
        val translationView: RoundRelativeLayout,
        val icon: ImageView,
        val textView: TextView
    )

    private var snapshotBitmap: Bitmap? = null
    private var released = false

    /**
     * The circle is only attached when the decor view is a FrameLayout. bottomMargin lines the
     * circle's bottom up with snapshotView's bottom, clamped at 0. For example, a decor of height
     * 2400 at y 0 and a snapshot of height 2200 at y 80 give 2400 - 2280 = 120.
     */
    private val lazyFloatContainer = lazy {
        val decorView = activity.window.decorView.let {
            if (it is FrameLayout) it else null
        }
        val inflater = LayoutInflater.from(activity)
        val floatView = inflater.inflate(R.layout.web_drag_float_container, null)
        decorView?.let {
            val decorViewLocation = intArrayOf(0, 0).apply { it.getLocationInWindow(this) }
            val snapshotViewLocation = intArrayOf(0, 0).apply { snapshotView.getLocationInWindow(this) }
            Logger.e(
                tag,
                "decorViewLocation=$decorViewLocation,y=${decorViewLocation[1]},height=${it.height},snapshotViewLocation=${snapshotViewLocation},y=${snapshotViewLocation[1]},height=${snapshotView.height}"
            )
            val bottomMargin = max(
                0,
                it.measuredHeight + decorViewLocation[1] - (snapshotView.measuredHeight + snapshotViewLocation[1])
            )
            it.addView(floatView, FrameLayout.LayoutParams(attachSize, attachSize).apply {
                gravity = Gravity.END or Gravity.BOTTOM
                this.bottomMargin = bottomMargin
            })
        }
        val translationView = floatView.findViewById<RoundRelativeLayout>(R.id.web_drag_float_container_translation)
        val icon = floatView.findViewById<ImageView>(R.id.web_drag_float_container_icon)
        val textView = floatView.findViewById<TextView>(R.id.web_drag_float_container_text)
        FloatContainer(floatView, translationView, icon, textView)
    }

    /**
     * The first access inflates the layout and attaches it, so handleSwipeDragReleased checks
     * isInitialized rather than reading this.
     */
    private val floatContainer get() = lazyFloatContainer.value

    /**
     * A captured bitmap may outlive the drag, so it is recycled and dropped when the activity is
     * destroyed.
     */
    init {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    Logger.e(tag, "onStateChanged : $snapshotBitmap")
                    snapshotBitmap?.recycle()
                    snapshotBitmap = null
                }
            }
        })
    }

    /**
     * The same value goes to X and Y, so a larger value pushes the circle diagonally toward the
     * bottom-right corner, and 0 shows it in place. Unchanged values are skipped.
     */
    private fun setTranslation(translation: Float) {
        Logger.e(tag, "setTranslation : translation=$translation")
        if (floatContainer.translationView.translationX != translation) {
            floatContainer.translationView.translationX = translation
            floatContainer.translationView.translationY = translation
        }
    }

    private fun onReleaseAnimationUpdate(
        done: Ref.BooleanRef,
        validSnapshot: Ref.BooleanRef,
        animation: ValueAnimator
    ) {
        Logger.e(tag, "handleSwipeDragReleased : animatedFraction=${animation.animatedFraction}")
        // The snapshot is saved once, on the first frame at or past half the animation.
        // validSnapshot is set only if a bitmap existed, and onAnimationEnd reads it to decide
        // whether to notify WebActivity.
        if (!done.element && animation.animatedFraction >= 0.5f) {
            //保存快照，并标记快照有效
            done.element = true
            snapshotBitmap?.let {
                WebTaskHelper.saveSnapshot(cacheViewWrapper, webParams, it, false)
                validSnapshot.element = true
            }
        }
    }

    /**
     * -1 means no icon has been set yet, so the first updateIcon call always applies its resource.
     */
    private var lastIconRes = -1

    private fun updateIcon(iconRes: Int) {
        if (lastIconRes != iconRes) {
            floatContainer.icon.setImageResource(iconRes)
            lastIconRes = iconRes
        }
    }

    /**
     * Work is done only when the width differs. The hint text's left margin follows the new size
     * minus the icon offset dimension.
     */
    private fun resizeFloat(float: Int) {
        if (float != floatContainer.translationView.width) {
            floatContainer.translationView.delegate.l(float)
            ViewUtils.setSize(floatContainer.translationView, float, float)
            (floatContainer.textView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = float - activity.resources.getDimensionPixelSize(R.dimen.web_drag_circle_icon_offset)
                floatContainer.textView.layoutParams = this
            }
        }
    }

    /**
     * The text is reassigned only when the resolved string differs from what is shown.
     */
    private fun updateHintText(@StringRes resId: Int) {
        activity.getString(resId).let { text ->
            if (TextUtils.equals(floatContainer.textView.text, text)) null else text
        }?.let {
            floatContainer.textView.text = it
        }
    }

    /**
     * Counts 1 to 4 map to their highlight icons. Zero, negative values and anything from 5 up get
     * the full icon.
     */
    private fun iconForCount(count: Int): Int = when (count) {
        1 -> R.drawable.inconme_floating_window_hignlight_1
        2 -> R.drawable.inconme_floating_window_hignlight_2
        3 -> R.drawable.inconme_floating_window_hignlight_3
        4 -> R.drawable.inconme_floating_window_hignlight_4
        else -> R.drawable.inconme_floating_window_full
    }

    /**
     * Records whether the previous drag event was in the target area. Haptic feedback fires only
     * on entry, and release uses the last value.
     */
    private var inTargetArea = false

    override fun onSwipeDragging(container: FrameLayout?, rawX: Float, rawY: Float) {
        Logger.e(tag, "onSwipeDragging : rawX=$rawX,rawY=$rawY")
        if (released) return
        // count includes this page when it is not yet a task. For example, 3 tasks and not
        // contained give 4.
        val contains = WebTaskHelper.containsTask(cacheViewWrapper.taskKey)
        val over = WebTaskHelper.isTaskFull()
        val count = WebTaskHelper.getTaskCount().let {
            if (contains) it else it + 1
        }
        val existsIconColor = R.color.web_float_exists_icon
        //到达放入悬浮窗严格判断区域
        if (rawX >= attachLeft && rawY >= attachTop) {
            setTranslation(0f)
            if (!contains && !over) {
                //悬浮窗达到上限，且不是本次需放入悬浮窗
                if (count >= 5) updateIcon(R.drawable.inconme_floating_window_hignlight_5)
                floatContainer.icon.imageTintList = null
                resizeFloat(attachSize)
                //严格判断步骤只触发一次
                if (!inTargetArea) FeedbackHelper.perform(activity)
            } else {
                floatContainer.icon.imageTintList = ContextCompat.getColorStateList(activity, existsIconColor)
            }
            inTargetArea = true
            // A full floating window that lacks this page gets no snapshot, because it cannot be
            // added.
            if (over && !contains) return

            (snapshotBitmap?.isRecycled ?: true).let {
                if (it) snapshotBitmap = SnapshotUtils.capture(snapshotView)
            }
            return
        }

        // Leaving the target area clears the flag, so re-entering triggers feedback again.
        inTargetArea = false

        // Left of startLeft nothing is updated, and the circle keeps whatever state the last event
        // gave it.
        if (rawX < startLeft) return

        resizeFloat(normalSize)
        updateIcon(iconForCount(count))

        if (contains) {
            updateHintText(R.string.web_float_drag_same)
            floatContainer.translationView.delegate
                .f(ContextCompat.getColor(activity, R.color.web_float_exists_bg))
            floatContainer.icon.imageTintList = ContextCompat.getColorStateList(activity, existsIconColor)
        } else {
            updateHintText(if (over) R.string.web_float_drag_over else R.string.web_float_drag_add)
            floatContainer.translationView.delegate
                .f(ContextCompat.getColor(activity, R.color.web_float_normal_bg))
            floatContainer.icon.imageTintList = ContextCompat.getColorStateList(
                activity,
                if (over) existsIconColor else R.color.fc6
            )
        }

        // Between startLeft and fullLeft the circle slides in linearly. With the 1080 px numbers,
        // rawX 327.6 gives percent (327.6 - 115.2) / 424.8 = 0.5 and a translation of half of
        // normalSize. Only an update that starts from alpha 0 uses percent; any later alpha other
        // than 1 jumps straight to 1.
        if (rawX < fullLeft) {
            val percent = (rawX - startLeft) / changeWidth
            val offsetTranslation = normalSize * (1 - percent)
            Logger.e(tag, "onSwipeDragging : offsetTranslation=$offsetTranslation,percent=$percent")
            setTranslation(offsetTranslation)
            if (floatContainer.translationView.alpha == 0f) {
                floatContainer.translationView.alpha = percent
            } else if (floatContainer.translationView.alpha != 1f) {
                floatContainer.translationView.alpha = 1f
            }
        } else {
            setTranslation(0f)
        }
    }

    override fun handleSwipeDragReleased(
        dragLayout: ViewGroup, releaseToFinish: Boolean
    ): OnSwipeBackDragListener.ReleaseHandleStatus {
        Logger.e(tag, "handleSwipeDragReleased : $releaseToFinish,snapshotBitmap=$snapshotBitmap")
        // If the drag never created the circle there is nothing to handle, so the default release
        // behaviour applies.
        if (!lazyFloatContainer.isInitialized()) return NONE
        // Translating by attachSize moves the circle off its corner, hiding it on release.
        setTranslation(attachSize.toFloat())
        if (inTargetArea) {
            // When WebTaskHelper refuses the add, RESUME is returned and the page is not finished
            // here.
            if (!WebTaskHelper.checkAddTask(activity, cacheViewWrapper, webParams.appId)) return RESUME
            if (releaseToFinish) {
                // Setting released makes every later onSwipeDragging call return at once.
                released = true
                //结束当前界面，悬浮窗图标就不在屏幕中显示
                floatContainer.rootView.visibility = View.GONE
            }
            //判断是放入悬浮窗，还是覆盖悬浮窗中的同一个应用
            if (WebTaskHelper.containsTask(cacheViewWrapper.taskKey)) {
                snapshotBitmap?.let {
                    //更新悬浮窗快照
                    WebTaskHelper.saveSnapshot(cacheViewWrapper, webParams, it, false)
                    (activity as? WebActivity)?.onSnapshotSaved()
                }
            } else {
                //创建悬浮窗动画
                dragLayout.takeIf { it.childCount > 0 }?.getChildAt(0)?.let { content ->
                    val contentLocation = IntArray(2)
                    // The content's screen position lets translationX move its left edge to the
                    // ball's left edge.
                    content.getLocationOnScreen(contentLocation)

                    val ballInfo = MultiFloatBall.getInstance().getBallBounds()
                    val done = Ref.BooleanRef()
                    val validSnapshot = Ref.BooleanRef()
                    Logger.e(tag, "handleSwipeDragReleased : $ballInfo")
                    // The pivot is placed at the ball's vertical centre and half the ball's width,
                    // so scaling collapses toward the ball.
                    content.pivotY = ballInfo.top + ballInfo.height * 0.5f
                    content.pivotX = ballInfo.width * 0.5f
                    content.animate()
                        .setDuration(300)
                        .scaleY(0f)
                        .scaleX(0f)
                        .translationX(ballInfo.left - contentLocation[0].toFloat())
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                (activity as? WebActivity)?.takeIf { validSnapshot.element }?.onSnapshotSaved()
                                // The finish runs only after the shrink animation ends, with the
                                // window transition disabled so the page does not animate twice.
                                activity.finish()
                                activity.overridePendingTransition(0, 0)
                            }
                        })
                        .setUpdateListener {
                            onReleaseAnimationUpdate(done, validSnapshot, it)
                        }.start()
                }
                // DONE is returned only on this animated path. The existing-task path and a
                // missing content child both fall through to NONE.
                return DONE
            }
        } else {
            // A release outside the target discards the snapshot, so the next entry into the
            // target captures a fresh one.
            snapshotBitmap?.recycle()
            snapshotBitmap = null
        }
        return NONE
    }
}
