/*
 * Keeps two orders of the user's group apps: the one last loaded or saved (original) and the one
 * the user has dragged into (current). loadItems fills both from the device store and publishes
 * the rows, and the adapter reports drags through onOrderChanged. interceptExit and trySave
 * compare the two orders by groupAppFID. A successful save writes the new order to the server,
 * then to the store, and then makes it the original.
 */
package com.galvonex.im.group.app.normal

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvonex.im.group.app.GAppNetService
import com.galvonex.im.group.app.normal.adapter.GAppAddedTitleDelegate
import com.galvonex.room.base.AppRoomStore
import com.galvonex.room.chatapp.ChatAppBean
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.ToastUtils
import es.ApiResult
import item.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import so.GAppEntry
import so.GAppHeader

/** The group apps being arranged: their rows, the order the user gives them, and saving it. */
class GAppManagerViewModel : ViewModel() {
    /**
     * A main-thread scope lets LiveData values be set directly; SupervisorJob keeps one failed
     * coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val items = MutableLiveData<List<ListItem>>()
    private val saving = MutableLiveData<Boolean>()
    private val saved = MutableLiveData<Boolean>()
    private val saveDialog = MutableLiveData<List<ListItem>?>()
    /**
     * Both start empty, so changed() is false until loadItems has run.
     */
    private var original: List<ChatAppBean> = emptyList()
    private var current: List<ChatAppBean> = emptyList()

    fun itemsData(): LiveData<List<ListItem>> = items
    fun savingData(): LiveData<Boolean> = saving
    fun savedData(): LiveData<Boolean> = saved
    fun saveDialogData(): LiveData<List<ListItem>?> = saveDialog

    /** Reads the group apps kept on the device. */
    fun loadItems() {
        scope.launch {
            // The store read runs off the main thread; the result comes back to the main scope.
            val apps = withContext(Dispatchers.IO) { AppRoomStore.getInstance().getList(0) }
            original = apps
            current = apps
            // The rows are the header, the count title, then one entry per app, so 3 apps give 5
            // rows.
            items.value = listOf<ListItem>(GAppHeader.Item(), GAppAddedTitleDelegate.Item(apps.size)) +
                apps.map { GAppEntry.Entry(it) }
        }
    }

    /** The rows as the user has arranged them. */
    fun onOrderChanged(rows: List<ListItem>) {
        // Only entry rows count; the header and title are dropped, so their positions never
        // matter.
        current = rows.filterIsInstance<GAppEntry.Entry>().map { it.app }
    }

    /**
     * Compares id sequences only: [a, b, c] against [b, a, c] is a change, while the same ids in
     * the same order are not, whatever else differs.
     */
    private fun changed() = current.map { it.groupAppFID } != original.map { it.groupAppFID }

    /** True when leaving must be confirmed first (the order changed); the dialog is asked for. */
    fun interceptExit(): Boolean {
        if (!changed()) {
            return false
        }
        // The dialog gets the rows as currently held in items.
        saveDialog.value = items.value
        return true
    }

    /** True when a save has started (savedData tells when it is done); false when nothing changed. */
    fun trySave(): Boolean {
        if (!changed()) {
            return false
        }
        // Captured before launch, so drags during the request don't alter what is saved or stored.
        val apps = current
        saving.value = true
        scope.launch {
            val result = GAppNetService.getInstance().saveGroupAppOrder(apps.map { it.groupAppFID })
            saving.value = false
            // On failure original is kept, so changed() stays true and a later trySave retries.
            when (result) {
                is ApiResult.Success -> {
                    // The device copy is written only after the server accepted the order.
                    withContext(Dispatchers.IO) { AppRoomStore.getInstance().saveList(0, apps) }
                    // Resetting the baseline makes changed() false until the next drag.
                    original = apps
                    saved.value = true
                }
                is ApiResult.Failure ->
                    ToastUtils.show(MelvenixApplication.getContext(), result.exception.errorMessage)
            }
        }
        return true
    }

    override fun onCleared() {
        // Cancels a save still in flight; its store write and saved flag then never happen.
        scope.cancel()
    }

    /**
     * Scoped to the activity, so its fragments share one instance.
     */
    companion object {
        @JvmStatic
        fun obtain(activity: FragmentActivity): GAppManagerViewModel =
            ViewModelProvider(activity).get(GAppManagerViewModel::class.java)
    }
}
