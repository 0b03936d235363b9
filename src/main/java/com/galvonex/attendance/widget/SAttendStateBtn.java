/*
 * Draws a single attendance button whose label, background, icon and clock readout visibility all
 * follow one DAttendBtnState. The constructor inflates the layout, binds its children and shows a
 * disabled look with the timer hidden. After that, applyState is the method here that changes the
 * look; it also records the state and whether face capture is needed. isStateClickable,
 * isFaceRequired, isPhotoState and getAttendState read only what the last applyState stored. The
 * static isInnerState and isOutsideState group states without needing an instance.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.melvenix.client.R;

import java.util.Calendar;

import nh.DrawableRes;
import nh.IdRes;
import nh.StringRes;

import ug.AttendStateChangeListener;
import ug.TimingListener;

/**
 * Extends RelativeLayout so the inflated layout's children are attached directly to this view,
 * which lets the findViewById calls below search this view itself.
 */
public class SAttendStateBtn extends RelativeLayout {
    private TextView stateText;
    private SATimerTextView timerText;

    /**
     * This class only stores and returns these two flags through the accessors below; nothing here
     * consults them, so their meaning is set by callers.
     */
    private boolean firstCanClockInOrOutside;
    private boolean firstCanClockOutside;
    /**
     * Null until the first applyState, so isStateClickable reports false and getAttendState
     * returns null before then.
     */
    private DAttendBtnState attendState;

    protected TextView faceRecognizeText;
    private ImageView iconView;

    /**
     * Every branch of applyState assigns this, so it always matches the last state applied; it
     * starts false.
     */
    private boolean faceRequired;

    private AttendStateChangeListener stateChangeListener;


    public SAttendStateBtn(Context context) {
        this(context, null);
    }

    public SAttendStateBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SAttendStateBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the layout to this view must come before initViews, because the lookups there
        // search this view's children.
        inflate(context, R.layout.sattend_state_btn, this);
        initViews();
    }

    private void initViews() {
        stateText = findViewById(IdRes.tv_state);
        iconView = findViewById(IdRes.ivIcon);
        timerText = findViewById(IdRes.tv_time);
        faceRecognizeText = findViewById(IdRes.tvFaceRecognize);
        timerText.setFormatStr("HH:mm", "HH:mm");
        // Seeds the readout with seconds since midnight, e.g. 09:05:30 gives 9*3600 + 5*60 + 30 =
        // 32730.
        timerText.setTimeSeconds(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600 + Calendar.getInstance().get(Calendar.MINUTE) * 60 + Calendar.getInstance().get(Calendar.SECOND));
        faceRecognizeText.setVisibility(GONE);

        // Starts in the same look applyState gives TYPE_DISABLE, but attendState stays null, so
        // the button reports itself not clickable through the null check rather than through the
        // state.
        iconView.setImageResource(DrawableRes.ic_tip_disable);
        iconView.setVisibility(VISIBLE);
        setBackgroundResource(DrawableRes.attend_btn_state_disable);
        timerText.setVisibility(GONE);
        stateText.setText(StringRes.sa_attend_disable);
    }


    /**
     * The listener is handed straight to the timer and not kept here, so it needs the timer view
     * to exist.
     */
    public void setTimingListener(TimingListener listener) {
        if (timerText != null) {
            timerText.setTimingListener(listener);
        }
    }

    /**
     * needPhoto and face are read only by the branches that use them; loading, disabled,
     * select-class and plain photo states ignore both. For most inside states the icon shows when
     * either flag is set and a required photo wins over face: face=true, needPhoto=true gives a
     * camera icon with faceRequired false, while face=true, needPhoto=false gives the face icon
     * with faceRequired true.
     */
    public void applyState(DAttendBtnState state, boolean needPhoto, boolean face) {
        // The listener runs before attendState is overwritten, so it receives the previous state
        // (null on the first call) alongside the new one while the old look is still on screen.
        if (stateChangeListener != null) {
            stateChangeListener.onAttendStateChanged(this, attendState, state);
        }
        attendState = state;
        // The timer is hidden for loading, disabled and the three select-class states and shown
        // for every other state, including the fallback branch.
        timerText.setVisibility(
                state == DAttendBtnState.TYPE_LOADING || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE
                        || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_PHOTO
                        || state == DAttendBtnState.TYPE_DISABLE ? GONE : VISIBLE);
        // Called on every apply, whether the timer ends up shown or hidden.
        timerText.reset();
        if (state == DAttendBtnState.TYPE_SIMPLY_OUTSIDE) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_title_clock_outside);

            setBackgroundResource(DrawableRes.selector_attend_btn_state_out);
            iconView.setVisibility(needPhoto ? VISIBLE : GONE);
            iconView.setImageResource(DrawableRes.ic_tip_camera_white);
            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_INVALID_OUTSIDE) {
            // Same look as TYPE_SIMPLY_OUTSIDE except the label is hidden; stateText keeps its
            // previous text, which is not seen while GONE.
            stateText.setVisibility(GONE);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_out);
            iconView.setVisibility(needPhoto ? VISIBLE : GONE);
            iconView.setImageResource(DrawableRes.ic_tip_camera_white);
            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_SIMPLY_PHOTO) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_title_clock_photo);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_photo);
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(DrawableRes.ic_tip_camera_white);
            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_SIMPLY_INNER) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_simply);

            setBackgroundResource(DrawableRes.selector_attend_btn_state_inner);
            iconView.setVisibility(face || needPhoto ? VISIBLE : GONE);
            faceRequired = face && !needPhoto;
            iconView.setImageResource(faceRequired ? DrawableRes.ic_mask_face_white : DrawableRes.ic_tip_camera_white);
        } else if (state == DAttendBtnState.TYPE_INVALID_INNER) {
            stateText.setVisibility(GONE);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_inner);
            iconView.setVisibility(face || needPhoto ? VISIBLE : GONE);
            faceRequired = face && !needPhoto;
            iconView.setImageResource(faceRequired ? DrawableRes.ic_mask_face_white : DrawableRes.ic_tip_camera_white);
        } else if (state == DAttendBtnState.TYPE_SIMPLY_NONE_RULE) { //无规则(只有支持人脸才能打卡)
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_simply);

            setBackgroundResource(DrawableRes.selector_attend_btn_state_inner);
            // Unlike the other inside states, needPhoto is not read here, so face alone decides
            // both faceRequired and whether the face icon shows.
            faceRequired = face;
            iconView.setImageResource(DrawableRes.ic_mask_face_white);
            iconView.setVisibility(face ? VISIBLE : GONE);
        } else if (state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_PHOTO) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_select_class_info);

            // The three select-class states share one label and differ only in background: inside,
            // outside, or the photo background for TYPE_SELECT_CLASS_INFO_PHOTO.
            setBackgroundResource(
                    state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER ? DrawableRes.selector_attend_btn_state_inner
                            : state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE ? DrawableRes.selector_attend_btn_state_out
                            : DrawableRes.selector_attend_btn_state_photo
            );
            iconView.setVisibility(GONE);
            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_INNER_START) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_inner_start_work);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_inner);

            iconView.setVisibility(face || needPhoto ? VISIBLE : GONE);
            faceRequired = face && !needPhoto;
            iconView.setImageResource(faceRequired ? DrawableRes.ic_mask_face_white : DrawableRes.ic_tip_camera_white);
        } else if (state == DAttendBtnState.TYPE_INNER_END) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_inner_end_work);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_inner);

            iconView.setVisibility(face || needPhoto ? VISIBLE : GONE);
            faceRequired = face && !needPhoto;
            iconView.setImageResource(faceRequired ? DrawableRes.ic_mask_face_white : DrawableRes.ic_tip_camera_white);

        } else if (state == DAttendBtnState.TYPE_INNER_UPDATE_END) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_inner_update);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_inner);

            iconView.setVisibility(face || needPhoto ? VISIBLE : GONE);
            faceRequired = face && !needPhoto;
            iconView.setImageResource(faceRequired ? DrawableRes.ic_mask_face_white : DrawableRes.ic_tip_camera_white);

        } else if (state == DAttendBtnState.TYPE_OUTSIDE_START) {
            // Outside states never require a face; needPhoto alone decides whether the camera icon
            // shows.
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_out_start_work);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_out);
            iconView.setVisibility(needPhoto ? VISIBLE : GONE);
            iconView.setImageResource(DrawableRes.ic_tip_camera_white);

            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_OUTSIDE_END) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_out_end_work);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_out);
            iconView.setVisibility(needPhoto ? VISIBLE : GONE);
            iconView.setImageResource(DrawableRes.ic_tip_camera_white);

            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_out_update);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_out);
            iconView.setVisibility(needPhoto ? VISIBLE : GONE);
            iconView.setImageResource(DrawableRes.ic_tip_camera_white);
            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_DISABLE) {
            // Matches the constructor's initial look; this and TYPE_LOADING are the two states
            // isStateClickable rejects.
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_disable);

            setBackgroundResource(DrawableRes.attend_btn_state_disable);
            iconView.setImageResource(DrawableRes.ic_tip_disable);
            iconView.setVisibility(VISIBLE);
            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_LOADING) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_attend_btn_loading);

            // Loading reuses the disabled background but hides the icon.
            setBackgroundResource(DrawableRes.attend_btn_state_disable);
            iconView.setVisibility(GONE);
            faceRequired = false;
        } else if (state == DAttendBtnState.TYPE_SUBMIT_FORM_INNER) {
            // Submit states ignore needPhoto and show the icon only when face is true, so the
            // camera image set on a hidden icon is not seen.
            stateText.setText(StringRes.sa_attend_submit);
            stateText.setVisibility(VISIBLE);

            setBackgroundResource(DrawableRes.selector_attend_btn_state_inner);
            faceRequired = face;
            iconView.setImageResource(faceRequired ? DrawableRes.ic_mask_face_white : DrawableRes.ic_tip_camera_white);
            iconView.setVisibility(faceRequired ? VISIBLE : GONE);
        } else if (state == DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE) {
            stateText.setText(StringRes.sa_attend_submit);
            stateText.setVisibility(VISIBLE);

            setBackgroundResource(DrawableRes.selector_attend_btn_state_out);
            faceRequired = face;
            iconView.setImageResource(faceRequired ? DrawableRes.ic_mask_face_white : DrawableRes.ic_tip_camera_white);
            iconView.setVisibility(faceRequired ? VISIBLE : GONE);
        } else {//拍照
            // Reached by any state not matched above, including null, and drawn like
            // TYPE_SIMPLY_PHOTO; isPhotoState still reports true only for TYPE_SIMPLY_PHOTO
            // itself.
            stateText.setVisibility(VISIBLE);
            stateText.setText(StringRes.sa_title_clock_photo);
            setBackgroundResource(DrawableRes.selector_attend_btn_state_photo);
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(DrawableRes.ic_tip_camera_white);
            faceRequired = false;
        }
    }


    /**
     * True for every non-null state except disabled and loading, so select-class and submit states
     * count as clickable.
     */
    public boolean isStateClickable() {
        if (attendState == null) {
            return false;
        }
        return attendState != DAttendBtnState.TYPE_DISABLE && attendState != DAttendBtnState.TYPE_LOADING;
    }

    public boolean isFirstCanClockInOrOutside() {
        return firstCanClockInOrOutside;
    }

    public boolean isFirstCanClockOutside() {
        return firstCanClockOutside;
    }

    public void setFirstCanClockInOrOutside(boolean firstCanClockInOrOutside) {
        this.firstCanClockInOrOutside = firstCanClockInOrOutside;
    }

    public void setFirstCanClockOutside(boolean firstCanClockOutside) {
        this.firstCanClockOutside = firstCanClockOutside;
    }


    /**
     * Reflects only the last applyState, and is false before any state has been applied.
     */
    public boolean isFaceRequired() {
        return faceRequired;
    }

    public boolean isPhotoState() {
        return attendState == DAttendBtnState.TYPE_SIMPLY_PHOTO;
    }

    /**
     * Counts five states; TYPE_SIMPLY_NONE_RULE, TYPE_SELECT_CLASS_INFO_INNER and
     * TYPE_SUBMIT_FORM_INNER use the same inside background in applyState but are not included,
     * and null returns false.
     */
    public static boolean isInnerState(DAttendBtnState type) {
        return type == DAttendBtnState.TYPE_INVALID_INNER || type == DAttendBtnState.TYPE_INNER_START ||
                type == DAttendBtnState.TYPE_INNER_END || type ==
                DAttendBtnState.TYPE_SIMPLY_INNER || type == DAttendBtnState.TYPE_INNER_UPDATE_END;
    }


    /**
     * Counterpart for five outside states; TYPE_SELECT_CLASS_INFO_OUTSIDE and
     * TYPE_SUBMIT_FORM_OUTSIDE are not included, and null returns false.
     */
    public static boolean isOutsideState(DAttendBtnState type) {
        return type == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END
                || type == DAttendBtnState.TYPE_OUTSIDE_END
                || type == DAttendBtnState.TYPE_OUTSIDE_START
                || type == DAttendBtnState.TYPE_SIMPLY_OUTSIDE
                || type == DAttendBtnState.TYPE_INVALID_OUTSIDE;
    }


    public DAttendBtnState getAttendState() {
        return attendState;
    }

    /**
     * One listener is held at a time; setting another replaces it, and null stops notifications.
     */
    public void setOnStateChangeListener(AttendStateChangeListener listener) {
        this.stateChangeListener = listener;
    }


}
