/*
 * Looks up the mute page's three views once from a root view and holds them in final fields. bind
 * is the only way to build one.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.zennoria.meeting.call.widget.MeetingSettingItem;

/** The views of meeting_dialog_vs_ban (the mute page). */
public class MeetingDialogVsBanBinding {
    public final MeetingSettingItem banAllItem;
    public final View bannedListLayout;
    public final RecyclerView bannedRecyclerView;

    private MeetingDialogVsBanBinding(View root) {
        // findViewById returns null for an id the inflated layout lacks, so a field can end up
        // null without any error here.
        banAllItem = root.findViewById(R.id.ban_all_item);
        bannedListLayout = root.findViewById(R.id.banned_list_layout);
        bannedRecyclerView = root.findViewById(R.id.banned_recycler_view);
    }

    public static MeetingDialogVsBanBinding bind(View root) {
        return new MeetingDialogVsBanBinding(root);
    }
}
