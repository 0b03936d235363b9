/*
 * Caches two app lists in AppRoomStore: shortcut apps under key 1 and the group app list under key
 * 0. Each list is refreshed from the network at most once per four-hour window, and each keeps its
 * own timestamp: syncFastApp reads GAPP_SHORTCUT_QUERY_TIME in AppConfig, and fetchAppList reads
 * SyncTimeStore. resetSyncTime zeroes both timestamps so that the next call of either method goes
 * to the network. refresh starts both syncs without forcing them, and getAppListLiveData exposes
 * the key-0 list that fetchAppList stores.
 */
package com.galvonex.im

import android.text.TextUtils
import androidx.lifecycle.LiveData
import aq.AppExecutors
import aq.SyncTimeStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvonex.delegate.FilterExtCmdDelegate
import com.galvonex.im.group.app.GAppNetService
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.JSONRequest
import com.galvonex.room.base.AppRoomStore
import com.galvonex.room.chatapp.ChatAppBean
import es.ApiResult
import logging.Logger
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import p9.AppConfig

object ChatAppDataManager {
    private val TAG = ChatAppDataManager::class.java.simpleName

    @JvmStatic
    fun resetSyncTime() {
        // A zero timestamp puts both windows far in the past, so neither freshness check can pass
        // until a new sync stores the current time.
        SyncTimeStore.setSyncTime(0)
        AppConfig.getInstance().putLong("GAPP_SHORTCUT_QUERY_TIME", 0)
    }
    /***
     * 同步快应用，非强制且距上次同步不足4小时则不更新
     **/
    @JvmStatic
    @JvmOverloads
    fun syncFastApp(
        isForce: Boolean = false,
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
        callBack: ((Boolean) -> Unit)? = null
    ) {
        // The window is 4 * 60 * 60 * 1000 = 14,400,000 ms. Because abs is used, a stored time up
        // to four hours in the future also counts as fresh.
        val isNotEmptyData = !isForce
            && abs(AppConfig.getInstance().getLong("GAPP_SHORTCUT_QUERY_TIME") - System.currentTimeMillis()) < 4 * 60 * 60 * 1000
        if (isNotEmptyData) {
            Logger.e(TAG, "checkSyncFastApp : return ")
            return
        }
        // The request runs in the caller's scope, which defaults to a new IO scope, so this method
        // returns before the fetch completes.
        scope.launch {
            when (val response = GAppNetService.getInstance().fetchShortcutApps()) {
                is ApiResult.Success -> {
                    val model = response.data as GAppNetService.ShortcutAppModel
                    // The list, the timestamp and the customer flag are written only when appList
                    // is non-null. callBack gets true only in that case.
                    model.appList?.let {
                        AppRoomStore.getInstance().saveList(1, it)
                        AppConfig.getInstance()
                            .putLong("GAPP_SHORTCUT_QUERY_TIME", System.currentTimeMillis())
                        // The flag records whether any returned app has the groupAppFID
                        // "Fusion_BD_Customer_1".
                        AppConfig.getInstance().putBoolean(
                            "GAPP_SHORTCUT_CONTAINS_CUSTOMER",
                            it.any { bean ->
                                TextUtils.equals(bean.groupAppFID, "Fusion_BD_Customer_1")
                            }
                        )
                        callBack?.invoke(true)
                    }
                }
                is ApiResult.Failure -> {
                    val throwableError = response.exception
                    callBack?.invoke(false)
                }
                else -> {

                }
            }
        }

    }

    fun refresh() {
        syncFastApp()
        fetchAppList()
    }

    /***
     * 获取应用列表数据，本地同步时间未过期时直接回调
     **/
    @JvmStatic
    @JvmOverloads
    fun fetchAppList(
        time: Long? = null,
        callback: FilterExtCmdDelegate.Callback? = null
    ) {
        val syncTime = SyncTimeStore.getSyncTime()
        // The cache is fresh only if it was synced no earlier than the caller's time and within
        // the last four hours. For example, time = 5000 with syncTime = 3000 forces a fetch even
        // when syncTime is recent.
        val isTimeNotEmptyAndLegal =
            syncTime >= (time ?: 0) && (System.currentTimeMillis() - syncTime) <= 4 * 60 * 60 * 1000
        if (isTimeNotEmptyAndLegal) {
            callback?.notifyFinished()
            return
        }

        val request = JSONRequest(
            0,
            "/gateway/appservice/groupAppRest/user/groupAppList",
            "",
            object : Response.Listener<String?>() {
                // A caller-supplied time is stored as the sync time, so a later call with that
                // same time passes the first freshness condition.
                private fun syncAppList(list: List<ChatAppBean?>, time: Long?) {
                    saveAppList(list)
                    SyncTimeStore.setSyncTime(time ?: System.currentTimeMillis())
                }

                override fun onSuccess(str: String?) {
                    var list: List<ChatAppBean>? = null
                    try {
                        list = Gson().fromJson<List<ChatAppBean>>(
                            str,
                            object : TypeToken<List<ChatAppBean>>() {}.type
                        )
                    } catch (e: Exception) {
                        Logger.e(TAG, "fetchAppList parse failed: ${e.message}")
                    }
                    // The callback fires for a parsed list before the save finishes, and is also
                    // notified on a parse or network failure.
                    if (null != list) {
                        callback?.notifyFinished()
                        // The parse is done inside onSuccess, but the save and the timestamp
                        // update run on the background executor.
                        AppExecutors.getBackground().execute { syncAppList(list, time) }
                    } else {
                        callback?.notifyFinished()
                    }
                }

                override fun onFail(exception: NetworkException?) {
                    Logger.e(TAG, "fetchAppList failed: ${exception?.message}")
                    callback?.notifyFinished()
                }
            })
        NetManager.getInstance().sendRequest(request)
    }

    fun getAppListLiveData(): LiveData<List<ChatAppBean>> {
        // Key 0 is the same key saveAppList writes to, so the LiveData reflects each successful
        // fetchAppList.
        return AppRoomStore.getInstance().getLiveData(0)
    }

    fun saveAppList(list: List<ChatAppBean?>?) {
        AppRoomStore.getInstance().saveList(0, list)
    }

}
