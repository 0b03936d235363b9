/*
 * Runs the group app management screen, a drag-reorderable list fed by GAppManagerViewModel with
 * close and save buttons. onCreate sets up the title bar, asks the view model to load items,
 * attaches the adapter and drag helper, then observes four LiveData streams. Each new item list is
 * diffed off the main thread against a snapshot of items, then copied into items on the main
 * thread. Exits go through interceptExit or trySave, and finish always reports RESULT_OK and plays
 * a slide-out animation.
 */
package com.galvonex.im.group.app.normal

import common.CollectionUtils2
import com.melvenix.android.util.ProgressDialogHelper
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.wens.galvonex.client.R
import com.galvonex.im.group.app.normal.adapter.GAppAdapter
import com.galvonex.im.group.app.normal.adapter.GAppAdapterTouchCallback
import com.galvonex.im.group.app.normal.adapter.GAppAddedTitleDelegate
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.widget.ListDiffCallback
import ext.onClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import item.ListItem
import so.GAppEntry
import so.GAppHeader

/**
 * 群应用管理界面
 */
class GAppManagerActivity : MelveNixFragmentActivity() {

    // 列表items
    private val items: MutableList<ListItem> by lazy { ArrayList() }

    // 当前的列表刷新任务
    private var refreshJob: Job? = null

    // 列表adapter
    private val managerAdapter: GAppAdapter by lazy {
        // items is handed here and to the touch callback; refreshItems only mutates it in place
        // and never reassigns it.
        GAppAdapter(this, items, viewModel)
    }

    // 视图模型
    private val viewModel: GAppManagerViewModel by lazy {
        GAppManagerViewModel.obtain(this)
    }

    // 应用列表
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.im_gapp_act_manager_rv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_gapp_act_manager)
        initActionBar(this)
        titleBar.setTopTitle(R.string.im_gapp_title)
        titleBar.setLeftBtnText(R.string.im_gapp_close)
        titleBar.topLeftBtn.onClick {
            // A true result from interceptExit keeps the screen open; only false finishes here.
            if (!viewModel.interceptExit()) {
                finish()
            }
        }
        titleBar.setRightBtnText(R.string.btn_save)
        titleBar.topRightBtn.onClick {
            // A true result keeps the screen open and leaves closing to the savedData and
            // saveDialogData observers below.
            if (!viewModel.trySave()) {
                finish()
            }
        }

        // 加载列表
        viewModel.loadItems()

        // 设置列表Adapter
        recyclerView.adapter = managerAdapter
        // 设置支持拖动
        ItemTouchHelper(GAppAdapterTouchCallback(items, managerAdapter))
            .attachToRecyclerView(recyclerView)

        // LiveData hands a new observer its latest value, so a list that loadItems already posted
        // is still delivered here.
        viewModel.itemsData().observe(this, refreshItems)
        viewModel.savingData().observe(this, showSaveLoading)
        viewModel.savedData().observe(this, finishOnSaved)
        viewModel.saveDialogData().observe(this, showSaveDialog)
    }

    /**
     * 根据 viewModel#itemsData() 列表数据更新本地显示列表
     */
    private val refreshItems = Observer<List<ListItem>> { newList ->
        val oldList = ArrayList(items)
        // Cancelling the older job keeps a stale diff from being applied after a newer list;
        // withContext checks for cancellation, so a cancelled job never reaches the main-thread
        // step.
        refreshJob?.cancel()
        // 在后台线程计算差异
        refreshJob = lifecycleScope.launch(Dispatchers.Default) {
            // The diff compares a copy of the list on screen, taken before the launch, with the
            // new one.
            val diffResultToUpdate = DiffUtil.calculateDiff(DiffCallback(oldList, newList))

            // 回到主线程更新本地列表并应用差异
            withContext(Dispatchers.Main) {
                // items must hold the new list before dispatchUpdatesTo, because the adapter reads
                // it when it is notified.
                items.clear()
                items.addAll(newList)
                diffResultToUpdate.dispatchUpdatesTo(managerAdapter)
            }
        }
    }

    /**
     * 若正在保存，则在应用内显示LoadingDialog；否则关闭
     */
    private val showSaveLoading = Observer<Boolean> { isSaving ->
        if (isSaving) {
            // Shown while the view model reports saving and dismissed when it reports false.
            ProgressDialogHelper.getInstance().show(
                this,
                CollectionUtils2.getString(R.string.im_gapp_save_loading),
                false,
                false
            )
        } else {
            ProgressDialogHelper.getInstance().dismiss()
        }
    }

    /**
     * 收到保存完成通知后关闭当前页面
     */
    private val finishOnSaved = Observer<Boolean> {
        // The emitted value is ignored, so false finishes the screen just as true does.
        finish()
    }

    /**
     * 当需要显示是否保存对话框，在这里显示
     * 点击按钮后关闭当前页面
     */
    private val showSaveDialog = Observer<List<ListItem>?> {
        // The emitted list is not read; only the positive button finishes the screen.
        CommonDialog.Builder(this)
            .setTitle(R.string.im_gapp_save_dialog_title)
            .setMessage(R.string.im_gapp_save_dialog_message)
            .showNegativeButton()
            .setPositiveListener { finish() }
            .show()
    }

    /**
     * 关闭页面时使用退出动画
     */
    override fun finish() {
        // Every exit path, saved or not, returns RESULT_OK to a caller that used a request code.
        setResult(Activity.RESULT_OK)
        super.finish()
        // Called after super.finish so this exit animation replaces the default one.
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out)
    }

    override fun onBackPressed() {
        if (!viewModel.interceptExit()) {
            super.onBackPressed()
        }
    }

    class DiffCallback(
        oldList: List<ListItem>,
        newList: List<ListItem>
    ) : ListDiffCallback<ListItem>(oldList, newList) {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Title items match through isSameAs and app entries by itemId; any other pairing,
            // including mixed types, falls back to the base rule.
            return if (oldItem is GAppAddedTitleDelegate.Item && newItem is GAppAddedTitleDelegate.Item) {
                oldItem.isSameAs(newItem)
            } else if (oldItem is GAppEntry.Entry && newItem is GAppEntry.Entry) {
                oldItem.itemId() == newItem.itemId()
            } else {
                super.areItemsTheSame(oldItem, newItem)
            }
        }

        override fun areContentsTheSame(oldItem: ListItem?, newItem: ListItem?): Boolean {
            // Same-typed title, entry and header pairs always count as unchanged, so an entry that
            // keeps its itemId but moves yields only a move, never a change.
            return if (oldItem is GAppAddedTitleDelegate.Item && newItem is GAppAddedTitleDelegate.Item) {
                true
            } else if (oldItem is GAppEntry.Entry && newItem is GAppEntry.Entry) {
                true
            } else if (oldItem is GAppHeader.Item && newItem is GAppHeader.Item) {
                true
            } else {
                super.areContentsTheSame(oldItem, newItem)
            }
        }

        override fun getChangePayload(oldItem: ListItem?, newItem: ListItem?): Any? {
            return if (oldItem is GAppAddedTitleDelegate.Item && newItem is GAppAddedTitleDelegate.Item) {
                1
            } else if (oldItem is GAppEntry.Entry && newItem is GAppEntry.Entry) {
                1
            } else {
                super.getChangePayload(oldItem, newItem)
            }
        }
    }

    companion object Launcher {

        /**
         * JvmOverloads also gives Java callers a start(activity) without a request code.
         */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, requestCode: Int? = null) {
            // 有请求码时等待返回结果
            if (requestCode != null) {
                // With a request code the result comes back to the caller's onActivityResult.
                activity.startActivityForResult(
                    Intent(activity, GAppManagerActivity::class.java),
                    requestCode
                )
            } else {
                // In both branches the caller then replaces the transition with a bottom-to-top
                // slide-in.
                activity.startActivity(Intent(activity, GAppManagerActivity::class.java))
            }

            // 跳转时使用动画
            activity.overridePendingTransition(
                R.anim.anim_bottom_top_in,
                R.anim.hold
            )
        }
    }
}
