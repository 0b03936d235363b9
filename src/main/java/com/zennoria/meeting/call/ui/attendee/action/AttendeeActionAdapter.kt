/*
 * Binds each ActionModel to one attendee-action row by setting its text and its icon resource.
 * CommonAdapter supplies the holder and position.
 */
package com.zennoria.meeting.call.ui.attendee.action

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import model.ActionModel
import nh.IdRes
import nh.LayoutRes

class AttendeeActionAdapter(context: Context, datas: List<ActionModel>) :
    CommonAdapter<ActionModel>(
        context,
        LayoutRes.meeting_item_attendee_action,
        datas
    ) {

    override fun convert(holder: ViewHolder, actionModel: ActionModel, position: Int) {
        // The text and icon are set on the same holder through one chained call.
        holder.setText(IdRes.meeting_item_attendee_action_text, actionModel.text)
            .setImageResource(IdRes.meeting_item_attendee_action_icon, actionModel.iconRes)
    }
}
