package com.melvenix.android.http.request;

import com.galvonex.utils.DeviceInfo;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.network.JsonHttpRequest;
import com.melvenix.android.util.UrlUtils;

/** The check-in requests of the JsonHttpRequest kind. */
public final class SignRequestFactory {
    private SignRequestFactory() {
    }

    /** Binds this device to the user for check-in; the answer's "data" is true when bound. */
    public static JsonHttpRequest createBindDeviceRequest() {
        JsonHttpRequest request = new JsonHttpRequest(UrlUtils.buildUrl(
                String.format("snsapi/%s/attendance/bindDevice.json", AppConfig2.getNetwork())));
        request.params.put("deviceId", DeviceInfo.getInstance().getDeviceId());
        return request;
    }
}
