/*
 * Lists the chat apps that can be opened as shortcuts for a given group type, external flag and
 * message type, and opens the tapped one with the caller's query parameters. start packs these
 * values into extras that onCreate reads back. onCreate then observes stored apps and starts a
 * sync. Each emitted list is filtered off the main thread and diffed into the shared datas list.
 * syncDone and pendingUpdates link the two paths, so the "no apps" toast is judged only after the
 * sync ends and every emission in flight has been applied.
 */
package com.galvonex.im.group.app.shortcut

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import chatapp.ChatAppHelper
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.wens.galvonex.client.R
import com.galvonex.im.ChatAppDataManager
import com.galvonex.room.base.AppRoomStore
import com.galvonex.room.chatapp.ChatAppBean
import delegate.AppDelegate
import delegate.HeaderDelegate
import logging.Logger
import com.melvenix.android.util.ToastUtils
import ext.ViewUtils
import helper.MainThreadHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import item.ListItem
import java.io.Serializable

class ShortcutAppActivity : MelveNixFragmentActivity() {

    companion object {
        private val TAG = ShortcutAppActivity::class.java.simpleName

        /**
         * 获取所有关联聊天应用
         * @param groupType Int 群组类型
         */
        @JvmStatic
        fun start(
            activity: Activity,
            groupType: Int,
            isExternal: Boolean,
            msgType: Int,
            queryParams: Map<String, String>
        ) {
            // These extra keys must match the ones onCreate reads; queryParams travels as a
            // Serializable and is cast back to a map there.
            activity.startActivity(Intent(activity, ShortcutAppActivity::class.java).apply {
                putExtra("groupType", groupType)
                putExtra("isExt", isExternal)
                putExtra("msgType", msgType)
                putExtra("queryParams", queryParams as Serializable)
            })
            activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold)
        }

        /**
         * Called on the main thread by the LiveData observer; it counts the emission in
         * pendingUpdates before launching, so a sync check that runs while filtering is still
         * under way sees it as pending.
         */
        private fun updateShortcutApps(
            activity: ShortcutAppActivity,
            datas: MutableList<ListItem>,
            groupType: Int,
            isExternal: Boolean,
            msgType: Int,
            adapter: ShortcutAppAdapter,
            it: List<ChatAppBean>
        ) {
            Logger.e(TAG, "onCreate queryByProductType: ${it.size}")
            activity.pendingUpdates++
            activity.lifecycleScope.launch(Dispatchers.Default) {
                val newData = mutableListOf<ListItem>()
                // The header always sits at index 0, which is why showNoAppsIfEmpty treats a size
                // of 1 as empty.
                newData.add(HeaderDelegate.Item())

                it.forEach {
                    // An app is kept only if ChatAppHelper accepts it for this group type and
                    // external flag and its supportMessageTypes contains msgType; a null list
                    // rejects it.
                    if (ChatAppHelper.isSupported(groupType, isExternal, it)
                        && (it.supportMessageTypes?.contains(msgType) == true)
                    ) {
                        newData.add(AppDelegate.Item(it))
                    }
                }
                // The diff against the shown list, the list's replacement and the updates all run
                // on Main, so two emissions in a row can't diff against a list already replaced.
                withContext(Dispatchers.Main) {
                    val diffResult = DiffUtil.calculateDiff(
                        ShortcutAppDiffCallback(
                            datas,
                            newData
                        )
                    )
                    datas.clear()
                    datas.addAll(newData)
                    diffResult.dispatchUpdatesTo(adapter)
                    activity.pendingUpdates--
                    if (activity.syncDone && activity.pendingUpdates == 0) {
                        activity.syncDone = false
                        activity.showNoAppsIfEmpty(datas)
                    }
                }
            }
        }
    }

    /**
     * Set when the sync finishes while emissions are still pending, which hands the empty check to
     * the last of them.
     */
    private var syncDone = false
    /**
     * Counts emissions launched but not yet applied; it is only changed on the main thread.
     */
    private var pendingUpdates = 0

    private fun showNoAppsIfEmpty(datas: List<ListItem>) {
        // Only the header item present means no shortcut apps
        if (datas.isEmpty() || datas.size == 1) {
            ToastUtils.show(this, R.string.im_msg_menu_shortcut_app_no)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_gapp_act_manager)

        initActionBar(this)
        titleBar.setTopTitle(R.string.im_msg_menu_shortcut_app)
        titleBar.setLeftBtnText(R.string.im_gapp_close)
        val leftBtn = titleBar.getTopLeftBtn()
        ViewUtils.onClick(leftBtn) {
            finish()
        }
        @Suppress("UNCHECKED_CAST")
        val queryParams = (intent.getSerializableExtra("queryParams")) as MutableMap<String, String?>
        // The single list shared by the adapter and updateShortcutApps; it is only refilled in
        // place, so the adapter keeps a valid reference.
        val datas = mutableListOf<ListItem>()
        val adapter =
            ShortcutAppAdapter(this, datas) {
                ChatAppHelper.openApp(
                    this,
                    it.getApp(),
                    queryParams
                )
            }
        findViewById<RecyclerView>(R.id.im_gapp_act_manager_rv).adapter = adapter
        val groupType = intent.getIntExtra("groupType", 0)
        // Missing extras fall back to group type 0, external true and message type 0.
        val isExternal = intent.getBooleanExtra("isExt", true)
        val msgType = intent.getIntExtra("msgType", 0)

        AppRoomStore.getInstance().getLiveData(1)
            .observe(
                this,
                Observer {
                    updateShortcutApps(
                        this,
                        datas,
                        groupType,
                        isExternal,
                        msgType,
                        adapter,
                        it
                    )
                }
            )

        ChatAppDataManager.syncFastApp(true, lifecycleScope) {
            // The saved list reaches the observer by a post to the main thread, so the check is
            // posted after it, then waits until every emission in progress has been applied
            MainThreadHandler.get().post {
                if (pendingUpdates == 0) {
                    showNoAppsIfEmpty(datas)
                } else {
                    syncDone = true
                }
            }
        }
    }


}
