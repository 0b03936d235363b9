/*
 * Shows each muted user's name and avatar as a row of the banned list, and reports taps on a row's
 * cancel control through an OnUnMuteListener. One click listener is shared by every row. It finds
 * the tapped user from the view tag that convert sets, so each row must be bound before its cancel
 * control is clicked.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.call.request.MeetingUserStatusModel

import com.melvenix.android.image.ImageLoader

import nh.IdRes
import nh.LayoutRes

/**
 * Description: 管理禁言的适配器
 */

class BannedAdapter(
    context: Context,
    datas: MutableList<MeetingUserStatusModel>,
    onClickUnMuteListener: OnUnMuteListener
) :
    CommonAdapter<MeetingUserStatusModel>(
        context, LayoutRes.meeting_item_banned, datas
    ) {

    /**
     * The cast expects the tag that convert stored on the cancel view, which is a
     * MeetingUserStatusModel.
     */
    private val unMuteListener = View.OnClickListener { view ->
        val tag = view.tag as MeetingUserStatusModel
        onClickUnMuteListener.onUnMute(tag)
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        holder.setText(IdRes.meeting_item_banned_name, model.personName)
        // The image is loaded from a 180-sized variant of the avatar URL built by getSizedUrl, not
        // from the raw URL.
        ImageLoader.loadImage(
            context,
            ImageLoader.getSizedUrl(model.personAvatar, 180),
            holder.getView<ImageView>(IdRes.meeting_item_banned_avatar)
        )
        // the model travels as the tag so the click listener knows which user to unmute
        holder.setTag(IdRes.meeting_item_banned_cancel, model)
            .setOnClickListener(IdRes.meeting_item_banned_cancel, unMuteListener)
    }

    /**
     * The host screen implements this and decides what unmuting does; the adapter only hands over
     * the row's model.
     */
    interface OnUnMuteListener {
        fun onUnMute(model: MeetingUserStatusModel)
    }
}
