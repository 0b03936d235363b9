/*
 * Fetches the signed-in user's device list by posting a JSON body to the listUserDevices gateway
 * path, then has Gson turn the response text into a list of UserDeviceEntity for the listener.
 */
package com.galvonex.account.safe

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonUtils
import org.json.JSONException
import org.json.JSONObject

class GetUserDevicesRequest(listener: Response.Listener<List<UserDeviceEntity>>) :
    PureJSONRequest<List<UserDeviceEntity>>(
        UrlUtils.buildUrl("/gateway/openorg/AccountSecurity/listUserDevices"),
        listener
    ) {

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        // The body is a new JSON object with no fields, so this request sends no filter or paging
        // parameters.
        return JSONObject().toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): List<UserDeviceEntity> {
        // The anonymous TypeToken keeps the generic element type at runtime, so Gson builds
        // UserDeviceEntity objects instead of untyped maps.
        return GsonUtils.getGson()
            .fromJson(result, object : TypeToken<List<UserDeviceEntity>>() {}.type)
    }

}
