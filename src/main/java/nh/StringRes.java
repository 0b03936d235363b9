/*
 * Re-exposes string resource ids from the generated R class as public static constants named after
 * the R fields they copy. The values are resource ids, not text; turning one into a string needs a
 * Context or Resources lookup.
 */
package nh;

import com.melvenix.client.R;

/** The attendance strings, under the names its files use. */
public final class StringRes {
    /**
     * The sa_ entries are the attendance strings the class comment names.
     */
    public static final int sa_data_invalid = R.string.sa_data_invalid;
    public static final int sa_attend_btn_loading = R.string.sa_attend_btn_loading;
    public static final int sa_attend_disable = R.string.sa_attend_disable;
    public static final int sa_attend_inner_end_work = R.string.sa_attend_inner_end_work;
    public static final int sa_attend_inner_start_work = R.string.sa_attend_inner_start_work;
    public static final int sa_attend_inner_update = R.string.sa_attend_inner_update;
    public static final int sa_attend_out_end_work = R.string.sa_attend_out_end_work;
    public static final int sa_attend_out_start_work = R.string.sa_attend_out_start_work;
    public static final int sa_attend_out_update = R.string.sa_attend_out_update;
    public static final int sa_attend_simply = R.string.sa_attend_simply;
    public static final int sa_attend_submit = R.string.sa_attend_submit;
    public static final int sa_select_class_info = R.string.sa_select_class_info;
    public static final int sa_title_clock_outside = R.string.sa_title_clock_outside;
    public static final int sa_title_clock_photo = R.string.sa_title_clock_photo;
    /**
     * Each entry mirrors one R.string field; a string dropped from the resources removes that
     * field and breaks compilation here.
     */
    public static final int sa_attend_condition_loading = R.string.sa_attend_condition_loading;
    public static final int sa_tip_exception_no_network = R.string.sa_tip_exception_no_network;
    public static final int sa_tip_locating = R.string.sa_tip_locating;
    public static final int sa_tip_reach_location_success = R.string.sa_tip_reach_location_success;
    public static final int sa_tip_reach_wifi_success = R.string.sa_tip_reach_wifi_success;
    public static final int sa_tip_not_reach_inner = R.string.sa_tip_not_reach_inner;
    public static final int sa_tip_reach_wifi_error = R.string.sa_tip_reach_wifi_error;
    /**
     * Entries can be reordered or regrouped freely; only the names and the R fields they read
     * matter.
     */
    public static final int sa_tip_lookup_map = R.string.sa_tip_lookup_map;
    public static final int sa_tip_no_location_permission = R.string.sa_tip_no_location_permission;
    public static final int sa_tip_gps_off = R.string.sa_tip_gps_off;
    public static final int sa_tip_locate_failed = R.string.sa_tip_locate_failed;

    /**
     * The meeting_ entries form a second block, outside the attendance strings the class comment
     * covers.
     */
    public static final int meeting_live_set_ban = R.string.meeting_live_set_ban;
    public static final int meeting_live_set_privacy = R.string.meeting_live_set_privacy;
    public static final int meeting_live_format_attendee_count = R.string.meeting_live_format_attendee_count;
    public static final int meeting_live_set_title = R.string.meeting_live_set_title;
    public static final int meeting_attendee_joined = R.string.meeting_attendee_joined;
    public static final int meeting_attendee_uncommitted = R.string.meeting_attendee_uncommitted;
}
