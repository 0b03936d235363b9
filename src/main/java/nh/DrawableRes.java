package nh;

import com.melvenix.client.R;

/** The attendance drawables, under the names its files use. */
public final class DrawableRes {
    public static final int attend_btn_state_disable = R.drawable.attend_btn_state_disable;
    public static final int ic_mask_face_white = R.drawable.ic_mask_face_white;
    public static final int ic_tip_camera_white = R.drawable.ic_tip_camera_white;
    public static final int ic_tip_disable = R.drawable.ic_tip_disable;
    public static final int selector_attend_btn_state_inner = R.drawable.selector_attend_btn_state_inner;
    public static final int selector_attend_btn_state_out = R.drawable.selector_attend_btn_state_out;
    public static final int selector_attend_btn_state_photo = R.drawable.selector_attend_btn_state_photo;
}
