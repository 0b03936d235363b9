/*
 * Calls the job switch endpoint with an empty JSON object and turns the reply into a single
 * Boolean for the listener.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.google.gson.Gson
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class IsShowJobTitleRequest(listener: Response.Listener<Boolean?>) : PureJSONRequest<Boolean>(UrlUtils.buildUrl("/gateway/openorg/api/job/switch"), listener) {
    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    @Throws(ParseException::class)
    protected override fun parse(result: String): Boolean {
        try {
            // Gson reads a bare JSON true or false. Any parse failure ends up as a ParseException,
            // including a null result that fails to unbox inside the try.
            return Gson().fromJson(result, Boolean::class.javaPrimitiveType!!)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
