/*
 * Fetches the company's check-in settings once per refreshConfig call and keeps the one flag it
 * reads in static fields. The reply body is parsed into a JSONObject. A parse error becomes a
 * NetworkException and so goes to onFail, which leaves both fields as they were.
 */
package com.galvonex.checkin.config;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The company's check-in settings from the server; networkSetLoaded once they have arrived. */
public class CheckinConfig {
    /**
     * Volatile, so a value written in the callback is seen by readers on other threads.
     */
    public static volatile boolean networkSetLoaded;
    /** Check-in groups are managed in the group light app rather than the native screen. */
    public static volatile boolean useLightAppGroup;

    /** Fetches the settings again. */
    public static void refreshConfig() {
        RequestExecutor.getInstance().execute(new BaseRequest(1,
                UrlUtils.buildUrl(String.format("snsapi/%s/attendance/getNetworkSet.json", AppConfig2.getNetwork())),
                new RequestCallbacks.RoleRequestCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        // A missing key reads as false.
                        useLightAppGroup = result.optBoolean("useLightAppGroup");
                        // Written after useLightAppGroup, so a reader that sees true here also
                        // sees the new flag value.
                        networkSetLoaded = true;
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                    }
                }) {
            @Override
            protected Object parse(String rawString) throws NetworkException {
                try {
                    return new JSONObject(rawString);
                } catch (JSONException e) {
                    throw new NetworkException(e);
                }
            }
        });
    }
}
