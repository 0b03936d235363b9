/*
 * Loads, searches and removes a group's pinned messages through JSON POSTs, keeping two lists:
 * pins for the normal view and searchPins for the current search. Each answer updates the matching
 * list and posts a PinData: REFRESH for a first page, ADD for a later one, FAIL on error. Removals
 * post a PinRemoveResult. The current keyword decides whether loadMore pages the search or the
 * normal list, and it causes search answers for an older keyword to be discarded.
 */
package com.galvonex.im.pin

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dornemex.eas.eclite.model.GroupModel
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.request.JSONRequest
import com.google.gson.Gson
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.ToastUtils
import ep.PinModel
import ep.PinRemoveResult

/** The pinned messages of a group on the server: pages, keyword search, removal. */
class PinViewModel(private val groupId: String) : ViewModel() {

    /**
     * The shape of list and search answers as Gson reads them; group and list may be absent, hence
     * the null checks below.
     */
    private class PinPage(val group: GroupModel?, val list: List<PinModel>?, val hasMore: Boolean, val position: Int)
    private class RemoveAnswer(val removedIds: List<String>?)

    val pinData = MutableLiveData<PinData>()
    val searchData = MutableLiveData<PinData>()
    val removeData = MutableLiveData<PinRemoveResult>()
    val groupData = MutableLiveData<GroupModel>()
    val loadingData = MutableLiveData<Boolean>()

    private val pins = mutableListOf<PinModel>()
    private val searchPins = mutableListOf<PinModel>()
    private var keyword = ""
    private var group: GroupModel? = null

    /**
     * These return the live lists, which later loads change in place; allPins returns a copy.
     */
    fun pinList(): List<PinModel> = pins
    fun searchList(): List<PinModel> = searchPins
    fun allPins(): List<PinModel> = pins.toList()
    fun isSearching() = keyword.isNotEmpty()
    fun getGroup() = group

    /** The first page (or the pages up to locationMsgId); after lastMsgId, the next page. */
    fun loadPins(lastMsgId: String? = null, locationMsgId: String? = null) {
        // The callbacks set LiveData values directly, so they must arrive on the main thread.
        post("/im/pin/list", mapOf("groupId" to groupId, "lastMsgId" to lastMsgId, "locationMsgId" to locationMsgId), { text ->
            val page = Gson().fromJson(text, PinPage::class.java)
            val items = page.list ?: emptyList()
            // Without lastMsgId the list restarts; with it, the page is appended.
            if (lastMsgId == null) pins.clear()
            pins.addAll(items)
            // group only changes when the answer carries one.
            page.group?.let { group = it; groupData.value = it }
            val type = if (lastMsgId == null) PinData.UpdateType.REFRESH else PinData.UpdateType.ADD
            pinData.value = PinData(type, items, page.position, page.hasMore, "")
        }) { pinData.value = PinData(PinData.UpdateType.FAIL, emptyList(), -1, false, "") }
    }

    fun loadMore(lastMsgId: String) {
        // An active keyword sends paging to the search, so a search page is never mixed into pins.
        if (isSearching()) search(keyword, lastMsgId) else loadPins(lastMsgId)
    }

    /** Pins whose text has the keyword; an empty keyword ends the search. */
    @JvmOverloads
    fun search(keyword: String, lastMsgId: String? = null) {
        // Stored before the request so that the stale check in the callbacks can compare against
        // it.
        this.keyword = keyword
        if (keyword.isEmpty()) {
            // Ending a search makes no request and posts nothing to searchData.
            searchPins.clear()
            return
        }
        // Inside the callbacks, keyword is this call's argument and this.keyword is the latest
        // one. An answer for a that arrives after the user typed ab is dropped, as is its failure.
        post("/im/pin/search", mapOf("groupId" to groupId, "keyword" to keyword, "lastMsgId" to lastMsgId), { text ->
            if (keyword != this.keyword) return@post
            val page = Gson().fromJson(text, PinPage::class.java)
            val items = page.list ?: emptyList()
            if (lastMsgId == null) searchPins.clear()
            searchPins.addAll(items)
            val type = if (lastMsgId == null) PinData.UpdateType.REFRESH else PinData.UpdateType.ADD
            searchData.value = PinData(type, items, -1, page.hasMore, keyword)
        }) { if (keyword == this.keyword) searchData.value = PinData(PinData.UpdateType.FAIL, emptyList(), -1, false, keyword) }
    }

    fun removePin(position: Int, pin: PinModel) {
        // The result carries the pin and its list position.
        remove(listOf(pin.bizMsgInfo.msgId)) { removeData.value = PinRemoveResult(pin, position, it) }
    }

    fun deleteSelected(selected: List<PinModel>) {
        // A bulk delete carries no single pin, and -1 as the position.
        remove(selected.map { it.bizMsgInfo.msgId }) { removeData.value = PinRemoveResult(null, -1, it) }
    }

    /**
     * On failure done isn't called; post has already shown the error.
     */
    private fun remove(msgIds: List<String>, done: (List<String>) -> Unit) {
        // The spinner stays on until the server answers, either way.
        loadingData.value = true
        post("/im/pin/remove", mapOf("groupId" to groupId, "msgIds" to msgIds), { text ->
            loadingData.value = false
            val ids = Gson().fromJson(text, RemoveAnswer::class.java).removedIds ?: emptyList()
            // Only ids the server reports as removed leave the lists; any others stay in both
            // lists.
            pins.removeAll { ids.contains(it.bizMsgInfo.msgId) }
            searchPins.removeAll { ids.contains(it.bizMsgInfo.msgId) }
            done(ids)
        }) { loadingData.value = false }
    }

    private fun post(path: String, body: Map<String, Any?>, ok: (String?) -> Unit, fail: () -> Unit) {
        // Every failure shows the server's error message as a toast before the caller's fail
        // handler runs.
        NetManager.getInstance().sendRequest(JSONRequest(Request.POST, path, Gson().toJson(body), object : Response.Listener<String>() {
            override fun onSuccess(result: String?) = ok(result)

            override fun onFail(error: NetworkException) {
                ToastUtils.show(MelvenixApplication.getContext(), error.errorMessage)
                fail()
            }
        }))
    }

    companion object {
        @JvmStatic
        fun create(activity: FragmentActivity, groupId: String): PinViewModel =
            ViewModelProvider(activity, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = PinViewModel(groupId) as T
            }).get(PinViewModel::class.java)
    }
}
