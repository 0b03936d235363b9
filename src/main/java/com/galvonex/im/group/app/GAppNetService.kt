package com.galvonex.im.group.app

import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import com.galvonex.request.JSONRequest
import com.galvonex.room.chatapp.ChatAppBean
import com.google.gson.Gson
import es.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The group-app service of the server: shortcut apps and the order of the user's group apps. */
class GAppNetService private constructor() {

    class ShortcutAppModel(val appList: List<ChatAppBean>?)

    /** The shortcut apps (offered on a message). */
    suspend fun fetchShortcutApps(): ApiResult<Any> = call(
        JSONRequest(Request.GET, "/gateway/appservice/groupAppRest/user/shortcutAppList", "", null)
    ) { Gson().fromJson(it, ShortcutAppModel::class.java) }

    /** Saves the user's group apps in this order (their groupAppFIDs). */
    suspend fun saveGroupAppOrder(ids: List<String?>): ApiResult<Any> = call(
        JSONRequest(Request.POST, "/gateway/appservice/groupAppRest/user/saveGroupAppOrder", Gson().toJson(mapOf("groupAppFIDs" to ids)), null)
    ) { it ?: "" }

    private suspend fun call(request: JSONRequest, read: (String?) -> Any): ApiResult<Any> = withContext(Dispatchers.IO) {
        val response = NetManager.getInstance().performRequest(request)
        if (response.isSuccess) ApiResult.Success(read(response.result)) else ApiResult.Failure(response.error)
    }

    companion object {
        private val INSTANCE = GAppNetService()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
