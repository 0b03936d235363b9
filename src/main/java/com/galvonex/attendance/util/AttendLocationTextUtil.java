package com.galvonex.attendance.util;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.network.Response;

import common.CollectionUtils2;
import locationcheck.LocationCheckUtil;

/** The texts that attendance shows for a failed request. */
public class AttendLocationTextUtil {
    public static String getErrorMessage(Response<?> response) {
        return response.getError() == null ? null : response.getError().getErrorMessage();
    }

    public static int getErrorCode(Response<?> response) {
        return response.getError() == null ? 0 : response.getError().getErrorCode();
    }

    /** Why there is no place to sign at: no permission, location off, no fix, or (wifi) no Wi-Fi. */
    public static String getLocationTip(YZJLocation location, boolean wifi) {
        if (!LocationCheckUtil.hasPermission()) {
            return CollectionUtils2.getString(nh.StringRes.sa_tip_no_location_permission);
        }
        if (wifi) {
            return CollectionUtils2.getString(nh.StringRes.sa_tip_reach_wifi_error);
        }
        if (!LocationCheckUtil.isGpsEnabled()) {
            return CollectionUtils2.getString(nh.StringRes.sa_tip_gps_off);
        }
        return CollectionUtils2.getString(nh.StringRes.sa_tip_locate_failed);
    }
}
