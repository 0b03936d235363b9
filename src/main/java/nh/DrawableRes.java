/*
 * Re-exposes drawable resource ids from the app's generated R class as public static constants,
 * one per drawable, so code can reference them through this class.
 */
package nh;

import com.melvenix.client.R;

/** The attendance drawables, under the names its files use. */
public final class DrawableRes {
    /**
     * Each constant takes the value of the R field with the same name; if that drawable leaves the
     * resources, R loses the field and this class stops compiling.
     */
    public static final int attend_btn_state_disable = R.drawable.attend_btn_state_disable;
    public static final int ic_mask_face_white = R.drawable.ic_mask_face_white;
    public static final int ic_tip_camera_white = R.drawable.ic_tip_camera_white;
    public static final int ic_tip_disable = R.drawable.ic_tip_disable;
    public static final int selector_attend_btn_state_inner = R.drawable.selector_attend_btn_state_inner;
    public static final int selector_attend_btn_state_out = R.drawable.selector_attend_btn_state_out;
    public static final int selector_attend_btn_state_photo = R.drawable.selector_attend_btn_state_photo;
    public static final int ic_tip_loading = R.drawable.ic_tip_loading;
    /**
     * Renaming a constant here means renaming every reference to it in code that uses this class.
     */
    public static final int ic_mask_arrow_dn = R.drawable.ic_mask_arrow_dn;
    public static final int ic_mask_arrow_up = R.drawable.ic_mask_arrow_up;
    public static final int ic_mask_arrow_right = R.drawable.ic_mask_arrow_right;
    public static final int ic_tip_error = R.drawable.ic_tip_error;
    public static final int ic_tip_location_blue = R.drawable.ic_tip_location_blue;
    public static final int ic_tip_wifi_blue = R.drawable.ic_tip_wifi_blue;
    public static final int ic_tip_not_range = R.drawable.ic_tip_not_range;
    public static final int ic_tip_wifi_no_connect = R.drawable.ic_tip_wifi_no_connect;
}
