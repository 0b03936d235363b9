/*
 * Sends one location report for each valid fix and drops the rest with a log line; callers pass
 * the outcome of a locating request along with its code and error. Nothing is returned or retried,
 * and the server's answer is ignored.
 */
package com.galvonex.attendance.util;

import com.galvonex.attendance.request.SALocReportRequest;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

import java.util.TimeZone;

import locationcheck.LocationCheckUtil;
import logging.Logger;

/** Reports each attendance fix to the server (assist/report); a failed locating is only logged. */
public final class LocationReporter {
    private LocationReporter() {
    }

    public static void report(int requestCode, boolean failed, YZJLocation location, int errorCode, String errorMsg) {
        // A fix that failed, or that LocationCheckUtil judges invalid, never reaches the server.
        if (failed || !LocationCheckUtil.isValid(location)) {
            Logger.e("LocationReporter", "locating " + requestCode + " failed: " + errorCode + " " + errorMsg);
            return;
        }
        SALocReportRequest request = new SALocReportRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
            }

            @Override
            protected void onFail(NetworkException error) {
                Logger.e("LocationReporter", "report failed: " + error.getErrorMessage());
            }
        });
        // Longitude comes before latitude, and the offset is the default zone's raw offset in
        // milliseconds, without daylight saving.
        request.setParams(location.getLongitude(), location.getLatitude(), TimeZone.getDefault().getRawOffset(), null, null);
        NetManager.getInstance().sendRequest(request);
    }
}
