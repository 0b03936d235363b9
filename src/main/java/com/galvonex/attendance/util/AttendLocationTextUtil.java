package com.galvonex.attendance.util;

import com.galvonex.networksdk.network.Response;

/** The texts that attendance shows for a failed request. */
public class AttendLocationTextUtil {
    public static String getErrorMessage(Response<?> response) {
        return response.getError() == null ? null : response.getError().getErrorMessage();
    }

    public static int getErrorCode(Response<?> response) {
        return response.getError() == null ? 0 : response.getError().getErrorCode();
    }
}
