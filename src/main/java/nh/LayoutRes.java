/*
 * Re-exposes the meeting layout ids from the generated R class as public constants with matching
 * names, so code can refer to those layouts through this class.
 */
package nh;

import com.melvenix.client.R;

/** The meeting layouts, under the names its files use. */
public final class LayoutRes {
    public static final int meeting_dialog_vs_ban = R.layout.meeting_dialog_vs_ban;
    public static final int meeting_dialog_vs_privacy = R.layout.meeting_dialog_vs_privacy;
    public static final int meeting_item_banned = R.layout.meeting_item_banned;
    public static final int meeting_dialog_vs_attendee_live = R.layout.meeting_dialog_vs_attendee_live;
    public static final int meeting_item_attendee_action = R.layout.meeting_item_attendee_action;
}
