/*
 * Builds the request that removes one device from the account. The URL is fixed at construction,
 * and the body is a JSON object holding only the device id. The reply body is ignored, so the
 * listener's success value is null.
 */
package com.galvonex.account.safe;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Removes one of the account's devices. */
public class DeleteUserDeviceRequest extends PureJSONRequest<Void> {
    private final String deviceId;

    public DeleteUserDeviceRequest(String deviceId, Response.Listener<Void> listener) {
        super(UrlUtils.buildUrl("/gateway/openorg/AccountSecurity/deleteUserDevice"), listener);
        this.deviceId = deviceId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null deviceId makes JSONObject.put drop the key, so the body becomes "{}".
        return new JSONObject().put("deviceId", deviceId).toString();
    }

    @Override
    protected Void parse(String data) {
        return null;
    }
}
