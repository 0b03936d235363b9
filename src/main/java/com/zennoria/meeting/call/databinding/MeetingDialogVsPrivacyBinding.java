/*
 * Looks up the privacy page's four setting rows once from a root view, so callers reach them as
 * fields instead of searching the view tree again.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;

import com.melvenix.client.R;
import com.zennoria.meeting.call.widget.MeetingSettingItem;

/** The views of meeting_dialog_vs_privacy (the privacy page). */
public class MeetingDialogVsPrivacyBinding {
    public final MeetingSettingItem allCanLookItem;
    public final MeetingSettingItem partCanLookItem;
    public final MeetingSettingItem forwardItem;
    public final MeetingSettingItem displayConnectItem;

    private MeetingDialogVsPrivacyBinding(View root) {
        // Each lookup yields null when the inflated layout lacks that id, and nothing here checks
        // for it.
        allCanLookItem = root.findViewById(R.id.all_can_look_item);
        partCanLookItem = root.findViewById(R.id.part_can_look_item);
        forwardItem = root.findViewById(R.id.forward_item);
        displayConnectItem = root.findViewById(R.id.display_connect_item);
    }

    public static MeetingDialogVsPrivacyBinding bind(View root) {
        return new MeetingDialogVsPrivacyBinding(root);
    }
}
