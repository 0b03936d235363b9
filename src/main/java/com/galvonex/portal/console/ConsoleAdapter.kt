/*
 * Shows console log lines in a RecyclerView and swaps in each new list through a diff computed on
 * a private single-thread dispatcher. updateData snapshots the current rows on the main thread,
 * diffs them against the new list off it, then applies the list and the diff back on the main
 * thread. The list follows its end only if the user was already at the bottom. The dispatcher's
 * thread is closed when the fragment's lifecycle scope job completes.
 */
package com.galvonex.portal.console

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import portalconsole.ConsoleData
import com.wens.galvonex.client.R.id as Ids
import com.wens.galvonex.client.R.layout as Layouts

class ConsoleAdapter(private val fragment: Fragment, private val linearLayoutManager: LinearLayoutManager) : CommonAdapter<ConsoleData>(fragment.requireContext(), Layouts.web_item_portal_log, arrayListOf()) {

    /**
     * Holds the latest update, which each new call cancels, so an earlier unfinished update is not
     * applied over newer data.
     */
    private var updateJob: Job? = null
    private val dispatcher: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    init {
        fragment.lifecycleScope.coroutineContext[Job]?.invokeOnCompletion { dispatcher.close() }
    }

    override fun convert(holder: ViewHolder, consoleData: ConsoleData, i: Int) {
        val tv = holder.getView(Ids.web_item_portal_log_tv) as TextView
        // Content of 400 characters or more is cut to its first 400 characters.
        tv.text = consoleData.content.run { if (length < 400) this else substring(0, 400) }
    }

    fun updateData(newDatas: List<ConsoleData>) {
        updateJob?.cancel()
        // Diff off the main thread, then apply on the main thread
        updateJob = fragment.lifecycleScope.launch(dispatcher) {
            val (oldDatas, isScrollToLast) = withContext(Dispatchers.Main) {
                // Auto-scroll is chosen only when the list is empty or its last row is visible, so
                // a user who has scrolled up is not pulled down.
                ArrayList(datas) to (datas.isEmpty() || linearLayoutManager.findLastVisibleItemPosition() == datas.size - 1)
            }
            // Both lists are copies, so the diff runs on stable snapshots while the adapter's own
            // list can still change on the main thread.
            val diffResult = DiffUtil.calculateDiff(ConsoleDiffCallback(oldDatas, ArrayList(newDatas)))
            withContext(Dispatchers.Main) {
                this@ConsoleAdapter.datas.clear()
                this@ConsoleAdapter.datas.addAll(newDatas)
                diffResult.dispatchUpdatesTo(this@ConsoleAdapter)
                if (datas.isNotEmpty() && isScrollToLast) {
                    linearLayoutManager.scrollToPosition(datas.size - 1)
                }
            }
        }
    }
}
