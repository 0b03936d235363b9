/*
 * Builds the request that signs the account out on one device. The URL is set in the constructor,
 * and the body carries the device id alone. The reply body is discarded, so the listener's success
 * value is null.
 */
package com.galvonex.account.safe;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs the account out on one of its devices. */
public class LogoutUserDeviceRequest extends PureJSONRequest<Void> {
    private final String deviceId;

    public LogoutUserDeviceRequest(String deviceId, Response.Listener<Void> listener) {
        super(UrlUtils.buildUrl("/gateway/openorg/AccountSecurity/logoutUserDevice"), listener);
        this.deviceId = deviceId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // JSONObject.put drops the key for a null deviceId, leaving the body as "{}".
        return new JSONObject().put("deviceId", deviceId).toString();
    }

    @Override
    protected Void parse(String data) {
        return null;
    }
}
