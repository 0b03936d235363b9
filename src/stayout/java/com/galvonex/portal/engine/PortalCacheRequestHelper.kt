/*
 * Pre-fetches portal data in the background so that a later request from the light-app runtime can
 * be answered from memory. load() starts concurrent requests on an IO scope. Each successful
 * portal response is stored in a synchronized set as a PreHotRequest holding its path, params,
 * headers and body, while the home app list and the soul result go into public properties. Which
 * portal calls run depends on a portal type ("new" or "old") cached in AppConfig and refreshed
 * from the server. getCacheResponse() then hands out each matching cached body once, and only
 * within five seconds of the helper's construction.
 */
package com.galvonex.portal.engine

import android.text.TextUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData
import com.galvonex.domain.HeadCaseBean
import com.galvonex.portal.request.HomeAppListModel
import config.AppConfig
import java.util.Collections
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.Logger
import portalapi.CachedResponse
import portalapi.PortalApiClient
import portalapi.PreHotRequest
import response.ResponseBody
import result.ApiResult

/**
 * startTime is fixed when the object is built, so the five-second window in getCacheResponse
 * counts from creating the helper, not from calling load().
 */
class PortalCacheRequestHelper {

    private val tag = PortalCacheRequestHelper::class.java.simpleName
    /**
     * Several IO coroutines write to this set while the caller's thread reads it, hence the
     * synchronized wrapper; entries leave it when served or all at once on timeout.
     */
    private val requestCacheSet: MutableSet<CachedResponse> by lazy { Collections.synchronizedSet(mutableSetOf()) }
    /**
     * The helpers below start work with scope.async and never await the Deferred, so each returns
     * right after starting its request.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }
    private val repository: PortalApiClient = PortalApiClient.create()
    private val startTime: Long = System.currentTimeMillis()
    /**
     * Set from an IO coroutine when getClientHomeAppList succeeds; it stays null before that or on
     * failure.
     */
    var homeAppListModel: HomeAppListModel? = null
    /**
     * The first element is the gid passed to getSoul: null on the old-portal path, or the portal
     * id from loadInfo; the last successful call wins.
     */
    var soul: Pair<String?, HeadCaseBean>? = null

    private suspend fun asyncClientHomeAppList() {
        scope.async {
            when (val result = repository.getClientHomeAppList()) {
                is ApiResult.Success -> {
                    homeAppListModel = result.data
                }

                else -> {}
            }
        }
    }

    private suspend fun asyncNewPortal() {
        Logger.e(tag, "asyncNewPortal : ")
        scope.async {
            // The cached entry keeps these same params and headers next to the body it answers
            // with.
            val queryParams = mapOf("eid" to Me.get().open_eid)
            val headers = PortalApiClient.headers()
            when (val result = repository.getPersonCommonConfig(queryParams, headers)) {
                is ApiResult.Success<ResponseBody> -> {
                    Logger.e(tag, "preHot : getPersonCommonConfig=${result.data.content()}")
                    requestCacheSet.add(
                        PreHotRequest(
                            "/gateway/appservice/threeTerminal/comApp/user/getPersonCommonConfig",
                            queryParams,
                            headers,
                            result.data.content()
                        )
                    )
                }

                else -> {}
            }
        }

        scope.async {
            val params = mapOf(
                "returnExternalPortal" to "true",
                "enableTreeList" to "true"
            )
            val headers = PortalApiClient.headers()
            when (val result = repository.listPortal(params, headers)) {
                is ApiResult.Success<ResponseBody> -> {

                    Logger.e(tag, "preHot : listPortal=${result.data.content()}")
                    requestCacheSet.add(
                        PreHotRequest(
                            "/cloudportal/portalTokenRest/listPortal",
                            params,
                            headers,
                            result.data.content()
                        )
                    )

                    // The body is parsed again as PortalListResponse; if parsing fails or the list
                    // is missing, this branch ends, but the raw response is already cached.
                    val data = JsonUtils.fromJson<PortalListResponse>(result.data.content())?.data
                    val portalList = data?.portalList
                    if (portalList.isNullOrEmpty())
                        return@async

                    // With one portal the predicate accepts the first node, so its info is loaded
                    // if it has permission.
                    if (portalList.size == 1) {
                        findPortalAndRequest(portalList) { true }
                        return@async
                    }

                    var findPortalResult: Int? = null
                    // defaultPortalId is normalized first. The "self-portal" value matches by
                    // type; any other value needs an office-type portal with that id. If the id is
                    // null, findPortalResult stays null.
                    data?.defaultPortalId?.let { JsonUtils.normalize(it) }?.also { portalId ->
                        if (TextUtils.equals(portalId, "self-portal")) {
                            Logger.e(tag, "preHot : 加载工作台")
                            findPortalResult = findPortalAndRequest(portalList) {
                                it.type == "self-portal"
                            }
                        } else {
                            Logger.e(tag, "preHot : 加载指定门户=$portalId")
                            findPortalResult = findPortalAndRequest(portalList) {
                                it.isOfficeType() && TextUtils.equals(it.id, portalId)
                            }
                        }
                    }


                    // Any result other than 1 (no default id, no match, or a match without
                    // permission) only logs here; no other portal is requested.
                    if (findPortalResult != 1) {
                        Logger.e(tag, "preHot : 加载首个非工作台")
                    }
                }

                else -> {}
            }
        }
    }

    private suspend fun asyncOldPortal() {
        Logger.e(tag, "asyncOldPortal : ")
        scope.async {
            // Sent empty; the same map is stored as the cached entry's params.
            val queryParams = mutableMapOf<String, String>()
            val headers = PortalApiClient.headers()
            when (val result = repository.getAppPortalCardsByOpenId(queryParams, headers)) {
                is ApiResult.Success -> {
                    Logger.e(tag, "preHot : getAppPortalCardsByOpenId=${result.data.content()}")
                    requestCacheSet.add(
                        PreHotRequest(
                            "/cloudwork/cardinfo/getAppPortalCardsByOpenId",
                            queryParams,
                            headers,
                            result.data.content()
                        )
                    )
                }

                else -> {}
            }
        }
        // Starts right after the cards request is launched, not after it finishes, with a null
        // gid.
        asyncSoul(null)
    }

    /**
     * Only the exact strings "new" and "old" start requests; null or any other value does nothing.
     */
    private suspend fun asyncByType(typeString: String?) {
        if (TextUtils.equals(typeString, "new")) {
            asyncNewPortal()
        } else if (TextUtils.equals(typeString, "old")) {
            asyncOldPortal()
        }
    }

    private suspend fun asyncSoul(gid: String?) {

        scope.async {
            when (val result = repository.getSoul(gid)) {
                is ApiResult.Success -> {
                    Logger.e(tag, "asyncSoul : getSoul=${result.data}")
                    soul = Pair(gid, result.data)
                }

                else -> {}
            }
        }
    }

    /**
     * Depth-first search over the portal tree: a node is tested before its children, and the first
     * node that passes block ends the search. It returns 1 if that node has permission and
     * loadInfo ran, -1 if it lacks permission, and 0 if nothing matched. Example: roots A (child
     * B) and C, where only B matches and has permission; A fails, the recursion into B returns 1,
     * and C is never visited.
     */
    private suspend fun findPortalAndRequest(
        portalList: List<PortalListResponse.Data.PortalInfo>?,
        block: (PortalListResponse.Data.PortalInfo) -> Boolean
    ): Int {
        if (portalList.isNullOrEmpty())
            return 0
        portalList.forEach {
            if (block(it)) {
                if (it.hasPermission) {
                    loadInfo(it)
                    return 1
                }
                return -1
            }
            val result = findPortalAndRequest(it.children, block)
            if (result != 0)
                return result
        }
        return 0
    }

    private suspend fun loadInfo(portalInfo: PortalListResponse.Data.PortalInfo) {
        Logger.e(tag, "loadInfo : id=${portalInfo.id}")
        // A portal without an id is skipped entirely, including its soul request; a null type is
        // sent as an empty string.
        portalInfo.id?.also { id ->
            scope.async {
                val params = mapOf(
                    "id" to id,
                    "type" to (portalInfo.type ?: ""),
                    "platform" to "android"
                )
                val headers = PortalApiClient.headers(true)
                when (val result = repository.getPortalInfo(params, headers)) {
                    is ApiResult.Success<ResponseBody> -> {
                        Logger.e(tag, "preHot : getPortalInfo=${result.data.content()}")
                        requestCacheSet.add(
                            PreHotRequest(
                                "/cloudportal/portalTokenRest/getPortalInfo",
                                params,
                                headers,
                                result.data.content()
                            )
                        )
                    }

                    else -> {}
                }

            }
            // Starts alongside getPortalInfo, so soul may be set before or after that response is
            // cached.
            asyncSoul(id)
        }
    }

    /**
     * Returns the body of the first entry whose matches() accepts jsData and removes that entry,
     * so each response is served at most once. It returns null when the set is empty or nothing
     * matches.
     */
    fun getCacheResponse(jsData: RequestJsData): String? {
        Logger.e(tag, "getCacheResponse : ${requestCacheSet.size}")
        if (requestCacheSet.isEmpty())
            return null
        // After more than 5000 ms from construction, the first lookup drops the whole cache. For
        // example, a call at 5200 ms clears the set even if an entry would match.
        if (System.currentTimeMillis() - startTime > 5000) {
            Logger.e(tag, "getCacheResponse : over time")
            requestCacheSet.clear()
            return null
        }

        // Iterating a synchronizedSet needs the set's own lock; returning right after remove keeps
        // the loop from going on over the changed set.
        synchronized(requestCacheSet) {
            requestCacheSet.forEach {
                if (it.matches(jsData)) {
                    requestCacheSet.remove(it)
                    return it.body()
                }
            }
        }
        return null
    }

    fun load() {
        // The whole sequence runs on IO, and load() returns at once.
        scope.launch {
            // Type cached by an earlier run; the server check in the async block below may replace
            // it for later runs.
            val portalType = AppConfig.get().getString("portalEnginePortalType")
            //远程获取门户是哪种
            async {
                val params = mapOf("eid" to Me.get().open_eid)
                val headers = PortalApiClient.headers()
                when (val result = repository.getPortalOrderInfoByEid(params, headers)) {
                    is ApiResult.Success -> {
                        Logger.e(tag, "preHot : getPortalOrderInfoByEid=${result.data.content()}")
                        requestCacheSet.add(
                            PreHotRequest(
                                "/cloudportal/portalOrderRest/getPortalOrderInfoByEid",
                                params,
                                headers,
                                result.data.content()
                            )
                        )

                        val data = JsonUtils.fromJson<PortalOrderResponse>(result.data.content())?.data
                        data?.portal?.also {
                            // Type-specific requests start here only when the server type differs
                            // from the cached one. Example: cached "old", server "new": the old
                            // requests start at the end of load, the new ones start here, and
                            // "new" is saved.
                            if (!TextUtils.equals(portalType, it)) {
                                AppConfig.get().putString("portalEnginePortalType", it)
                                Logger.e(tag, "load : 门户类型变更=$it")
                                asyncByType(it)
                            }
                        }

                    }

                    else -> {}
                }
            }
            asyncClientHomeAppList()
            // On a first run without a cached type, no portal requests start here. The async block
            // above still finishes because it is a child of this launch, and it may start them
            // from the server type.
            if (TextUtils.isEmpty(portalType)) {
                Logger.e(tag, "load : 没缓存门户类型，阻塞")
                return@launch
            }
            asyncByType(portalType)
        }
    }


}
