package nh;

import com.melvenix.client.R;

/** The attendance view ids, under the names its files use. */
public final class IdRes {
    public static final int ivIcon = R.id.ivIcon;
    public static final int tvFaceRecognize = R.id.tvFaceRecognize;
    public static final int tv_state = R.id.tv_state;
    public static final int tv_time = R.id.tv_time;
    public static final int iv_expend = R.id.iv_expend;
    public static final int iv_advanced = R.id.iv_advanced;
    public static final int iv_status = R.id.iv_status;
    public static final int tv_status_tip = R.id.tv_status_tip;
}
