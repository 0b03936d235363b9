/*
 * Shows a full-width popup holding a grid of ShareItem actions placed above or below a text
 * selection. show replaces the shared items list, sets the span count, refreshes the adapter and
 * measures the content. It then chooses a y position from the SelectionInfo points and hands it to
 * showAtPosition. Tapping an item runs its own listener, then actionCallback, then dismisses,
 * while tapping the root outside the content also dismisses.
 */
package com.melvenix.android.dailog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.dailog.ShareOtherDialog.ShareItem
import com.wens.galvonex.client.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import logging.Logger
import selection.SelectionInfo
import ui.ViewUtils
import util.DisplayUtils

class DrawWordPopupWindow(private val context: Activity, private val actionCallback: (View) -> Unit) : PopupWindow() {

    private val tag = DrawWordPopupWindow::class.java.simpleName
    private val recyclerView: RecyclerView
    /**
     * margin (54dp in pixels) sizes each item view; gap is the spacing between the bubble and the
     * selected text.
     */
    private val margin = DisplayUtils.dip2px(context, 54f)
    private val gap = DisplayUtils.dp2px(8f)

    /**
     * This same list instance backs the adapter and is mutated in place by show.
     */
    private val items = mutableListOf<ShareItem>()
    /**
     * Though lazy, this is first touched in init when assigned to the RecyclerView.
     */
    private val adapter by lazy {
        object : CommonAdapter<ShareItem>(context, R.layout.item_chat_msg_long_click, items) {

            override fun onViewHolderCreated(holder: ViewHolder?, itemView: View) {
                super.onViewHolderCreated(holder, itemView)
                itemView.run { ViewUtils.setSize(this, margin) }
            }

            override fun convert(holder: ViewHolder, item: ShareItem, position: Int) {
                val chatApp = item.chatApp
                // A remote icon is preferred; otherwise iconRes is used, and 0 means no image is
                // set.
                if (chatApp != null) {
                    ImageLoader.with(context).load(chatApp.iconUrl)
                        .placeholder(R.mipmap.im_gapp_icon_default).into(holder.getView(R.id.image))
                } else {
                    val iconRes = item.iconRes
                    if (iconRes != 0) {
                        holder.setImageResource(R.id.image, iconRes)
                    }
                }
                holder.setText(R.id.text, item.label())
                holder.itemView.run {
                    // The order is the item's own listener, then the caller's callback, then
                    // dismissing the popup.
                    ViewUtils.setClickListener(this) { view ->
                        item.clickListener?.onClick(view)
                        actionCallback(view)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Starts with one span; show resets the count for each item set.
     */
    private val gridLayoutManager by lazy { GridLayoutManager(context, 1) }
    private val itemDecoration by lazy {
        HorizontalDividerItemDecoration.Builder(context).j(0)
            .n(DisplayUtils.dp2px(24f)).build()
    }

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.im_pop_draw_word, null)
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        recyclerView = view.findViewById(R.id.im_pop_draw_word_rv)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
        view.findViewById<View>(R.id.im_pop_draw_word_root).run {
            ViewUtils.setClickListener(this) { dismiss() }
        }
        view.findViewById<View>(R.id.im_pop_draw_word_content).setOnClickListener {
            onContentClick(it)
        }
        contentView = view
        // Lets touches outside the popup window dismiss it.
        isOutsideTouchable = true
    }

    // Consumes clicks on the content so they don't dismiss the popup
    private fun onContentClick(view: View) {

    }

    fun show(targetView: View, pointParams: SelectionInfo, newItems: List<ShareOtherDialog.ShareItem>) {
        Logger.e(tag, "show : " + newItems.size)
        items.clear()
        items.addAll(newItems)
        // Columns are capped at 6: 4 items give one row of 4, while 8 items give 6 columns over
        // two rows.
        gridLayoutManager.setSpanCount(Math.min(items.size, 6))
        adapter.notifyDataSetChanged()
        // Measuring with unspecified specs gives the content's natural height, which contentHeight
        // reads next.
        contentView.measure(0, 0)
        // Example: a start y of 400, content height 120 and gap 24 give 256 > 24, so the bubble
        // goes above with the upward animation.
        val topBubbleY: Int = pointParams.startPoint.y - contentHeight - gap
        if (topBubbleY > gap) {
            showAtPosition(targetView, topBubbleY, true)
        } else {
            // Below means under the end line: end y plus the line height plus the gap.
            val bottomBubbleY: Int = pointParams.endPoint.y + pointParams.lineHeight + gap
            // A single-line selection always goes below, without a check against the screen
            // height.
            if (pointParams.startPoint.y == pointParams.endPoint.y) {
                Logger.e(tag, "show : same line,bottom")
                showAtPosition(targetView, bottomBubbleY, false)
            } else if (bottomBubbleY + contentHeight > DisplayUtils.getScreenHeight(context)) {
                Logger.e(tag, "show : different line,bottom over")
                showAtPosition(targetView, pointParams.endPoint.y - contentHeight - gap, true)
            } else {
                Logger.e(tag, "show : different line,bottom")
                showAtPosition(targetView, bottomBubbleY, false)
            }
        }
    }

    private fun showAtPosition(view: View, height: Int, isUp: Boolean) {
        // The animation must be set before showAtLocation, because it takes effect when the window
        // is shown.
        animationStyle = if (isUp) R.style.popup_float_up_appear else R.style.popup_float_down_appear
        showAtLocation(view, Gravity.NO_GRAVITY, 0, height)
    }

    /**
     * This is only meaningful after the measure call in show.
     */
    private val contentHeight: Int
        get() = contentView.measuredHeight
}
