/*
 * Asks the server which of the given apps were bought, blocking inside the IO dispatcher on
 * NetManager.performRequest and turning its Response into an ApiResult.
 */
package com.galvonex.newappcenter.request

import com.galvonex.request.JSONRequest
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import com.google.gson.Gson
import es.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/** The app center of the server. */
class AppCenterRequest private constructor() {

    /** Which of the apps (comma-separated ids) the company has bought. */
    suspend fun getPurchasedApps(appIds: String): ApiResult<List<String>> = withContext(Dispatchers.IO) {
        // The ids are URL-encoded, so "a1,a2" is sent as "a1%2Ca2".
        val request = JSONRequest(Request.GET, "/openaccess/appcenter/purchased?appIds=" + URLEncoder.encode(appIds, "UTF-8"), "", null)
        val response = NetManager.getInstance().performRequest(request)
        if (response.isSuccess) {
            // The result is read by Gson as a JSON array of strings, so ["a1"] gives listOf("a1").
            ApiResult.Success(Gson().fromJson(response.result, Array<String>::class.java).toList())
        } else {
            ApiResult.Failure(response.error)
        }
    }

    companion object {
        private val INSTANCE = AppCenterRequest()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
