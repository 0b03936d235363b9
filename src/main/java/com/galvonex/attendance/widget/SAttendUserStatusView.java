/*
 * Shows a one-line location status for attendance: an icon, a tip text and two optional arrows,
 * all derived from the GPSWifiState passed to updateStatus. The constructor inflates the layout
 * and shows a loading tip with both arrows hidden. Each updateStatus call takes one branch per
 * state, sets the icon and text, decides which arrows show, stores the matched place name for
 * success states or null otherwise, and finally records the state for getGpsWifiState and
 * isWifiNoConnect. setExpand stores the expanded flag that later updates reuse to pick the arrow
 * direction.
 */
package com.galvonex.attendance.widget;

import common.CollectionUtils2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.util.AttendLocationTextUtil;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.client.R;

import locationcheck.LocationCheckUtil;

import nh.DrawableRes;
import nh.IdRes;
import nh.StringRes;

public class SAttendUserStatusView extends RelativeLayout {

    /**
     * Changed only by setExpand; updateStatus reads it to pick arrow_dn when true and arrow_up
     * when false, so a flag set before an update carries over into it.
     */
    private boolean expanded;
    private ImageView expandIcon;
    private ImageView advancedIcon;
    private ImageView statusIcon;
    private TextView statusTipText;
    /**
     * Null until the first updateStatus, so getGpsWifiState returns null and isWifiNoConnect false
     * before then.
     */
    private GPSWifiState gpsWifiState;
    /**
     * Holds featureName only after a success state; every other branch of updateStatus clears it
     * to null.
     */
    private String locationName;

    public SAttendUserStatusView(Context context) {
        this(context, null);
    }

    public SAttendUserStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SAttendUserStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come before initViews, whose lookups search this view's
        // children.
        inflate(context, R.layout.sattend_user_status, this);
        initViews();
    }

    private void initViews() {
        expandIcon = findViewById(IdRes.iv_expend);
        advancedIcon = findViewById(IdRes.iv_advanced);
        statusIcon = findViewById(IdRes.iv_status);
        statusTipText = findViewById(IdRes.tv_status_tip);
        // Initial look before any updateStatus: loading icon and tip, with neither arrow shown.
        statusIcon.setImageResource(DrawableRes.ic_tip_loading);
        statusTipText.setText(StringRes.sa_attend_condition_loading);
        expandIcon.setVisibility(GONE);
        advancedIcon.setVisibility(GONE);
    }


    /**
     * Changes the arrow image only; visibility stays as the last updateStatus left it, so a hidden
     * arrow stays hidden.
     */
    public void setExpand(boolean expand) {
        this.expanded = expand;
        expandIcon.setImageResource(expand ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
    }

    /**
     * A null expandIcon also counts as hidden, so this returns true instead of throwing.
     */
    public boolean isExpandIconHidden() {
        // Counts as hidden when not VISIBLE.
        return expandIcon == null ? true : expandIcon.getVisibility() != VISIBLE;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isWifiNoConnect() {
        return gpsWifiState == GPSWifiState.WIFI_ONLY_NO_CONNECT;
    }

    public GPSWifiState getGpsWifiState() {
        return gpsWifiState;
    }

    public String getInnerFeature() {
        return locationName;
    }

    /**
     * featureName is read only by the four success branches, which need it non-null because its
     * length bounds the bold span; lastLocation is read only by the failure branches and NONE.
     */
    public void updateStatus(GPSWifiState curState, String featureName, YZJLocation lastLocation) {
        String locationTip;
        if (curState == GPSWifiState.NO_NETWORK) {
            locationName = null;
            statusIcon.setImageResource(DrawableRes.ic_tip_error);
            statusTipText.setText(StringRes.sa_tip_exception_no_network);
            advancedIcon.setVisibility(GONE);
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
        } else if (curState == GPSWifiState.LOADING) {
            locationName = null;
            statusIcon.setImageResource(DrawableRes.ic_tip_loading);
            statusTipText.setText(StringRes.sa_tip_locating);
            advancedIcon.setVisibility(GONE);
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
        } else if (curState == GPSWifiState.GPS_ONLY_OK
                || curState == GPSWifiState.BOTH_GPS_OK_WIFI_FAIL) {
            locationName = featureName;
            statusIcon.setImageResource(DrawableRes.ic_tip_location_blue);
            String tip = CollectionUtils2.getString(StringRes.sa_tip_reach_location_success);
            // The tip and name are joined by one space and only the name is bolded: with a
            // 7-character tip and the name Office, the text is 14 characters and the span runs
            // from index 8 up to, but not including, 14.
            SpannableString spannableString = new SpannableString(tip + " " + featureName);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    tip.length() + 1, tip.length() + 1 + featureName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTipText.setText(spannableString);
            advancedIcon.setVisibility(GONE);
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
        } else if (curState == GPSWifiState.WIFI_ONLY_OK) {
            locationName = featureName;
            statusIcon.setImageResource(DrawableRes.ic_tip_wifi_blue);
            String tip = CollectionUtils2.getString(StringRes.sa_tip_reach_wifi_success);
            SpannableString spannableString = new SpannableString(tip + " " + featureName);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    tip.length() + 1, tip.length() + 1 + featureName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTipText.setText(spannableString);
            // Wi-Fi-only success is the one success state that hides the expand arrow.
            expandIcon.setVisibility(GONE);
            advancedIcon.setVisibility(GONE);
        } else if (curState == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK) {
            locationName = featureName;
            statusIcon.setImageResource(DrawableRes.ic_tip_wifi_blue);
            String tip = CollectionUtils2.getString(StringRes.sa_tip_reach_wifi_success);
            SpannableString spannableString = new SpannableString(tip + " " + featureName);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    tip.length() + 1, tip.length() + 1 + featureName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTipText.setText(spannableString);
            advancedIcon.setVisibility(GONE);
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
        } else if (curState == GPSWifiState.BOTH_GPS_OK_WIFI_OK) {
            // When Wi-Fi matched, the Wi-Fi icon and tip are used even though GPS matched too.
            locationName = featureName;
            statusIcon.setImageResource(DrawableRes.ic_tip_wifi_blue);
            String tip = CollectionUtils2.getString(StringRes.sa_tip_reach_wifi_success);
            SpannableString spannableString = new SpannableString(tip + " " + featureName);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    tip.length() + 1, tip.length() + 1 + featureName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTipText.setText(spannableString);
            advancedIcon.setVisibility(GONE);
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
        } else if (curState == GPSWifiState.GPS_ONLY_NOT_REACH) {
            locationName = null;
            // The not-in-range tip is shown only when the last location is valid and permission is
            // granted; otherwise AttendLocationTextUtil supplies the text and the error icon is
            // used.
            if (LocationCheckUtil.isValid(lastLocation) && LocationCheckUtil.hasPermission()) {
                statusIcon.setImageResource(DrawableRes.ic_tip_not_range);
                statusTipText.setText(StringRes.sa_tip_not_reach_inner);
            } else {
                locationTip = AttendLocationTextUtil.getLocationTip(lastLocation, false);
                statusTipText.setText(locationTip);
                statusIcon.setImageResource(DrawableRes.ic_tip_error);
            }
            advancedIcon.setVisibility(GONE);
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
        } else if (curState == GPSWifiState.WIFI_ONLY_NO_CONNECT) {
            locationName = null;
            // Only this state can show the advanced arrow, and only with permission; expandIcon is
            // not touched in this branch, so it keeps the visibility the previous update gave it.
            if (LocationCheckUtil.hasPermission()) {
                statusIcon.setImageResource(DrawableRes.ic_tip_wifi_no_connect);
                statusTipText.setText(StringRes.sa_tip_reach_wifi_error);
                advancedIcon.setVisibility(VISIBLE);
                advancedIcon.setImageResource(DrawableRes.ic_mask_arrow_right);
            } else {
                // This is the one call that passes true to getLocationTip; the other failure
                // branches pass false.
                locationTip = AttendLocationTextUtil.getLocationTip(lastLocation, true);
                statusTipText.setText(locationTip);
                statusIcon.setImageResource(DrawableRes.ic_tip_error);
                advancedIcon.setVisibility(GONE);
            }
        } else if (curState == GPSWifiState.BOTH_GPS_FAIL_WIFI_FAIL) {
            locationName = null;
            if (LocationCheckUtil.isValid(lastLocation) && LocationCheckUtil.hasPermission()) {
                statusIcon.setImageResource(DrawableRes.ic_tip_not_range);
                statusTipText.setText(StringRes.sa_tip_not_reach_inner);
            } else {
                locationTip = AttendLocationTextUtil.getLocationTip(lastLocation, false);
                statusTipText.setText(locationTip);
                statusIcon.setImageResource(DrawableRes.ic_tip_error);
            }
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
            advancedIcon.setVisibility(GONE);
        } else if (curState == GPSWifiState.NONE) {
            // With state NONE, a valid location plus permission leads to the look-up-map tip
            // rather than an error.
            locationName = null;
            if (LocationCheckUtil.isValid(lastLocation) && LocationCheckUtil.hasPermission()) {
                statusIcon.setImageResource(DrawableRes.ic_tip_location_blue);
                statusTipText.setText(StringRes.sa_tip_lookup_map);
            } else {
                locationTip = AttendLocationTextUtil.getLocationTip(lastLocation, false);
                statusTipText.setText(locationTip);
                statusIcon.setImageResource(DrawableRes.ic_tip_error);
            }
            advancedIcon.setVisibility(GONE);
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);
        } else {
            // Any other state, including null, gets the look-up-map tip without checking location
            // or permission.
            locationName = null;
            statusIcon.setImageResource(DrawableRes.ic_tip_location_blue);
            statusTipText.setText(StringRes.sa_tip_lookup_map);
            advancedIcon.setVisibility(GONE);
            expandIcon.setVisibility(VISIBLE);
            expandIcon.setImageResource(expanded ? DrawableRes.ic_mask_arrow_dn : DrawableRes.ic_mask_arrow_up);

        }
        // Stored after the branches, so they never see the new value; getGpsWifiState and
        // isWifiNoConnect reflect this call from here on.
        gpsWifiState = curState;
    }


}
