/*
 * Re-exposes view ids from the generated R class as public static constants under the same names.
 */
package nh;

import com.melvenix.client.R;

/** The attendance view ids, under the names its files use. */
public final class IdRes {
    /**
     * This block holds the attendance views the class comment names; each value tracks the
     * matching R.id field.
     */
    public static final int ivIcon = R.id.ivIcon;
    public static final int tvFaceRecognize = R.id.tvFaceRecognize;
    public static final int tv_state = R.id.tv_state;
    public static final int tv_time = R.id.tv_time;
    public static final int iv_expend = R.id.iv_expend;
    public static final int iv_advanced = R.id.iv_advanced;
    public static final int iv_status = R.id.iv_status;
    public static final int tv_status_tip = R.id.tv_status_tip;

    /**
     * The meeting item and dialog ids form a second block; they resolve only while those ids are
     * declared in the app's resources.
     */
    public static final int meeting_item_banned_name = R.id.meeting_item_banned_name;
    public static final int meeting_item_banned_avatar = R.id.meeting_item_banned_avatar;
    public static final int meeting_item_banned_cancel = R.id.meeting_item_banned_cancel;
    public static final int meeting_dialog_attendee_live_fl = R.id.meeting_dialog_attendee_live_fl;
    public static final int meeting_item_attendee_action_text = R.id.meeting_item_attendee_action_text;
    public static final int meeting_item_attendee_action_icon = R.id.meeting_item_attendee_action_icon;
}
