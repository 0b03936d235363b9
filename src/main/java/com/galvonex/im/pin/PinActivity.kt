/*
 * Shows a group's pinned messages with keyword search, paged loading, single and multi removal,
 * forwarding, collecting, audio playback and interactive cards. onCreate sets up the views, hooks
 * the observers of PinViewModel's LiveData streams (pinData, searchData, removeData, groupData,
 * loadingData), then calls loadPins. Each observer edits the shared pinModels list and then sends
 * the matching notify call to pinAdapter. The same list object is passed to PinAdapter,
 * InteractiveCardImpl and AudioMsgListUIImpl. The view properties are lazy findViewById lookups,
 * so none of them may be read before setContentView runs in onCreate.
 */
package com.galvonex.im.pin

import com.melvenix.android.util.DisplayUtils
import common.CollectionUtils2
import com.melvenix.android.util.ProgressDialogHelper
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvenix.android.dailog.MessageDialogs
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.GroupModel as EcliteGroup
import com.dornemex.eas.eclite.model.RecMessageItem
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.wens.galvonex.client.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.im.chat.ui.ChatActivity
import com.galvonex.im.pin.adapter.PinAdapter
import com.galvonex.ui.action.CommActionBottomDialog
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.ui.titlebar.CommonSearchLayout
import com.galvonex.widget.AlphaTextTextView
import com.galvonex.widget.CommonLoadingBottomView
import com.galvonex.widget.ListDiffCallback
import forward.MessageForwarder
import eo.AudioMsgListUIImpl
import eo.InteractiveCardImpl
import ep.PinItemCallback
import ep.PinModel
import ep.PinRemoveResult
import logging.Logger
import com.galvonex.utils.JsonUtils
import ext.ViewUtils
import kj.MessageReadHelper
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import com.galvonex.im.pin.LoadMoreListener
import ln.CardInfo
import ln.InteractiveCardHost
import ln.PinNavigator
import msgselect.MsgSelectRules
import pn.AudioController
import pn.SearchPanel
import actionsheet.ActionItem
import vc.BarManager

class PinActivity : SwipeBackActivity(), PinNavigator, InteractiveCardHost, SearchPanel.Listener {

    private val groupId: String by lazy {
        // The !! throws if the extra is missing; startWithLocation, which launch also goes
        // through, always puts "groupId".
        return@lazy intent.getStringExtra("groupId")!!
    }

    private val pinViewModel: PinViewModel by lazy {
        // Built on first access, which is in onCreate; it is the source of every LiveData stream
        // observed there.
        PinViewModel.create(this, groupId)
    }
    private val layoutManager by lazy {
        LinearLayoutManager(this)
    }
    private val interactiveCard by lazy {
        // Receives the same pinModels list and adapter, so card lookups and updates see whatever
        // rows are displayed at the time.
        InteractiveCardImpl(pinModels, pinAdapter)
    }
    private val audioController: AudioController by lazy {
        AudioController()
    }
    private val audioMsgListUI by lazy {
        // Gets the list, the RecyclerView and the adapter so it can find and refresh audio rows;
        // it is stopped in onPause.
        AudioMsgListUIImpl(this, groupId, pinModels, recyclerView, pinAdapter)
    }

    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.im_act_pin_rv)
    }
    private val tvRemove: AlphaTextTextView by lazy {
        // The first read wires the click handler, which opens the removal confirmation; later
        // reads reuse the same view.
        val tvRemove = findViewById<AlphaTextTextView>(R.id.im_act_pin_tv_remove)
        ViewUtils.onClick(tvRemove) {
            showRemoveConfirm(this)
        }
        val defaultColor = tvRemove.textColors.defaultColor
        // Splits the ARGB int with shifts and masks; for example 0xFF336699 logs red=51,
        // green=102, blue=153, alpha=255.
        Logger.e(TAG, "defaultColor : red=${defaultColor shr 16 and 255},green=${defaultColor shr 8 and 255},blue=${defaultColor and 255},alpha=${defaultColor shr 24 and 255}")
        tvRemove
    }
    private val refreshLayout by lazy {
        val tkRefreshLayout = findViewById<TwinklingRefreshLayout>(R.id.im_act_pin_refresh)
        tkRefreshLayout.setBottomView(CommonLoadingBottomView(this))
        // Pull-to-refresh is off and load-more starts disabled; onDataLoaded and onPinUpdated
        // switch load-more on or off from hasMore.
        tkRefreshLayout.setEnableRefresh(false)
        tkRefreshLayout.setAutoLoadMore(true)
        tkRefreshLayout.setFloatRefresh(true)
        tkRefreshLayout.setOverScrollBottomShow(true)
        tkRefreshLayout.setEnableLoadmore(false)
        tkRefreshLayout.setOnRefreshListener(object: LoadMoreListener() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)

                // The msgId of the last displayed pin is the paging cursor; with an empty list or
                // a null id no request is made and the spinner is left to the observers.
                val lastId = pinModels.lastOrNull()?.bizMsgInfo?.msgId
                lastId?.let {
                    pinViewModel.loadMore(it)
                }
            }
        })
        tkRefreshLayout
    }
    /**
     * Backing list for the adapter and helpers. Every structural change here must be followed by a
     * matching adapter notify call, or the RecyclerView goes out of sync.
     */
    private val pinModels = mutableListOf<PinModel>()
    private val pinAdapter by lazy {
        PinAdapter(
                this,
                pinModels,
                pinViewModel.pinList(),
                pinViewModel.searchList(),
                layoutManager,
                groupId,
                audioController,
                object : PinItemCallback {
                    override fun onShowMenu(
                            position: Int,
                            pin: PinModel,
                            name: String
                    ) {
                        val actions = mutableListOf<ActionItem>()
                        // Remove is offered only for pins whose status is ME, or for any pin while
                        // a search is active.
                        if (pin.bizMsgInfo.pinStatus == RecMessageItem.PinStatus.ME || pinViewModel.isSearching()) {
                            // The last argument is the tag that onActionClicked switches on: 0
                            // remove, 1 forward, 2 collect.
                            actions.add(ActionItem(getString(R.string.im_pin_menu_remove), 0, 0, 0))
                        }
                        if (MsgSelectRules.ifCanRelay(pin.bizMsgInfo)) {
                            actions.add(ActionItem(getString(R.string.im_pin_menu_forward), 0, 0, 1))
                        }
                        if (MsgSelectRules.isCanCollection(pin.bizMsgInfo)) {
                            actions.add(ActionItem(getString(R.string.im_pin_menu_like), 0, 0, 2))
                        }
                        // The click listener receives the index within the actions list, not the
                        // tag. onActionClicked maps it back through actions[idx].tag.
                        CommActionBottomDialog.newInstance().setItems(actions)
                                .setOnItemClickListener { idx: Int, itemBean: Any? ->
                                    onActionClicked(
                                            actions,
                                            this@PinActivity,
                                            position,
                                            pin,
                                            idx,
                                            itemBean
                                    )
                                }
                                .setTitle(CollectionUtils2.formatString(R.string.im_pin_menu_title, name))
                                .setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
                                .show(
                                        supportFragmentManager,
                                        CommActionBottomDialog::class.java.simpleName
                                )
                    }

                    override fun onSelectCountChanged(position: Int) {

                        // The value passed here is used as the selected count shown on the remove
                        // bar.
                        updateRemoveCount(position)
                    }
                }
        )
    }
    private val tvTipFirst by lazy {
        findViewById<TextView>(R.id.im_act_pin_tip_first)
    }

    //搜索结果，空视图
    private val groupSearch by lazy {
        findViewById<Group>(R.id.im_act_pin_group_search)
    }
    private val searchLayout by lazy {
        findViewById<CommonSearchLayout>(R.id.im_act_pin_search)
    }

    /**
     * Shared between the BarManager callbacks and the scroll listener, which reads isBarHidden.
     */
    private val barListener: BarVisibilityListener = BarVisibilityListener()

    override fun openChat(location: String?) {
        // Before groupData has delivered a group, the type falls back to -1 and the open-space
        // flag to false.
        val type = pinViewModel.getGroup()?.groupType ?: -1
        val isOpenSpace = pinViewModel.getGroup()?.isLinkSpaceGroup ?: false
        ChatActivity.startChat(this@PinActivity, location, null, type, isOpenSpace)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_act_pin)
        initActionBar(this)
        titleBar.setTopTitle(R.string.im_pin_group_title)
        recyclerView.setLayoutManager(layoutManager)
        // A transparent 8dp divider gives spacing only.
        recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.transparent)
                        .size(DisplayUtils.dp2px(8f))
                        .build()
        )
        searchLayout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Surrounding whitespace is trimmed before the keyword is tested.
                val keyword: String? = s?.trim()?.toString()?.let { JsonUtils.nullIfEmpty(it) }
                if (keyword == null) {
                    // With no keyword, the search is reset and the list is rebuilt right away from
                    // allPins, without waiting for searchData.
                    pinViewModel.search("")
                    //当关键词为空时，直接显示数据源
                    pinModels.clear()
                    pinModels.addAll(pinViewModel.allPins())
                    pinAdapter.setKeyword("")
                    groupSearch.setVisibility(View.GONE)
                    pinAdapter.notifyDataSetChanged()
                    checkEmptyState()
                } else {
                    // Results come back through searchData into onPinUpdated.
                    pinViewModel.search(keyword)
                }
            }
        })

        recyclerView.setAdapter(pinAdapter)
        // The play listener is created after the list UI is attached to the controller, and is
        // then handed back to that UI.
        audioController.setListUI(audioMsgListUI)

        val listener = AudioController.PlayListener(this, audioController)
        listener.register()
        audioMsgListUI.setPlayListener(listener)

        // pinData carries normal paging and searchData carries search results. Both write into the
        // same pinModels list.
        pinViewModel.pinData.observe(this, { data: PinData -> onDataLoaded(data) })
        pinViewModel.searchData.observe(this, { data: PinData ->
            onPinUpdated(data)
        })
        pinViewModel.removeData.observe(this, { result: PinRemoveResult ->
            onPinRemoved(result)
        })
        pinViewModel.groupData.observe(this, { group: EcliteGroup ->
            onGroupChanged(this, group)
        })
        pinViewModel.loadingData.observe(this, { show: Boolean ->
            onLoadingStateChanged(show)
        })

        BarManager.getInstance().register(this, barListener)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 滚动状态改变
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (barListener.isBarHidden) {
                        MessageReadHelper.markAllRead(this@PinActivity)
                    }
                }
            }
        })

        // locationMsgId may be null. When it is set, onDataLoaded scrolls to the position the view
        // model reports.
        pinViewModel.loadPins(locationMsgId = intent.getStringExtra("locationMsgId"))
    }

    override fun onPause() {
        super.onPause()
        audioMsgListUI.stop()
    }

    /**
     * The InteractiveCardHost methods all delegate to interactiveCard.
     */
    override fun findCardMessage(msgId: String?): CardInfo? {
        return interactiveCard.findCardMessage(msgId)
    }

    override fun onCardAction(
            actionValue: String?, height: Int, cardKey: Int,
            cardEntName: Any?, msgId: String?
    ) {
        interactiveCard.onCardAction(actionValue, height, cardKey, cardEntName, msgId)
    }

    override fun onCardUpdated(msgId: String?, data: CardInfo?) {
        interactiveCard.onCardUpdated(msgId, data)
    }

    //点击了管理按钮
    private fun  onManageClick(activity: PinActivity, view: View?) {
        // Bound as the title bar's right button click for group managers, and used to enter or
        // leave multi-select.
        activity.updateMultiSelectMode()
    }

    private fun showRemoveConfirm(activity: PinActivity) {
        // The message shows how many adapter items are selected when the dialog opens.
        CommonDialog.Builder(activity)
                .setMessage(CollectionUtils2.formatString(R.string.im_pin_dialog_remove, activity.pinAdapter.selectedItems.size))
                .showNegativeButton()
                .setPositiveListener { barView: View? ->
                    removeSelectedPins(activity, barView)
                }
                .show()
    }

    /*
     * 确认删除多个置顶消息
     */
    private fun removeSelectedPins(
            activity: PinActivity,
            barView: View?
    ) {
        // The outcome comes back through removeData. It carries removedIds, which onPinRemoved
        // handles with its diff path.
        activity.pinViewModel.deleteSelected(activity.pinAdapter.selectedItems)
    }

    // 点击了转发等操作
    private fun onActionClicked(
            actions: List<ActionItem>,
            activity: PinActivity,
            idx: Int,
            pin: PinModel,
            type: Int,
            itemBean: Any?
    ) {
        // Here type is the clicked menu index and idx is the adapter position. Example: when
        // remove is not offered, actions holds forward (tag 1) then collect (tag 2), so clicking
        // index 0 gives tag 1 and the message is forwarded.
        val itemId = actions[type].tag
        when(itemId) {
            // 移除
            0 -> {
                // The outcome comes back through removeData with this position and pin.
                activity.pinViewModel.removePin(idx, pin)
            }
            // 转发
            1 -> {
                MessageDialogs.forward(activity, activity.pinViewModel.getGroup(), pin.bizMsgInfo)
            }
            // 收藏
            2 -> {
                MessageForwarder.collect(activity, pin.bizMsgInfo)
            }
        }
    }

    private fun refreshSearchResult() {
        // Acts only once removals have emptied the list. If more pages remain it fetches again
        // instead of showing the empty view.
        if (pinModels.isEmpty()) {
            val keyword: String? = searchLayout.editText?.let { ed ->
                JsonUtils.nullIfEmpty(ed.text.toString().trim())
            }
            if (keyword != null) {
                // 在搜索模式
                if (pinViewModel.searchData.value?.hasMore == true) {
                    pinViewModel.search(keyword)
                } else {
                    showEmptyView(keyword)
                }
            } else {
                // 在正常模式下，如果还有更多数据，则重新加载
                if (pinViewModel.pinData.value?.hasMore == true) {
                    pinViewModel.loadPins()
                } else {
                    showEmptyView()
                }
            }
        }
    }

    private fun checkEmptyState() {
        // Checks the adapter's own items, not pinModels.
        if (pinAdapter.items.isEmpty()) {
            showEmptyView()
        }
    }

    /**
     * With a keyword it shows the "no search results" state. Without one it shows the "no pins"
     * state and also hides the search field and the manage button.
     */
    private fun showEmptyView(emptyKeyword: String? = null) {
        groupSearch.setVisibility(View.VISIBLE)

        JsonUtils.nullIfEmpty(emptyKeyword)?.let {
            tvTipFirst.setTextColor(ContextCompat.getColor(this, R.color.fc2))
            tvTipFirst.text = CollectionUtils2.formatString(R.string.im_pin_tip_no_search, it)
            ivResult.setImageResource(R.drawable.search_no_results)
            tvTipSecond.visibility = View.GONE
        } ?: kotlin.run {
            tvTipFirst.setTextColor(ContextCompat.getColor(this, R.color.fc1))
            tvTipFirst.setText(R.string.im_pin_tip_no_pin)
            tvTipSecond.visibility = View.VISIBLE
            searchLayout.visibility = View.GONE
            ivResult.setImageResource(R.drawable.common_no_result)
            titleBar.setRightBtnStatus(View.GONE)
            titleBar.setLeftBtnStatus(View.VISIBLE)
        }
    }

    private val ivResult: ImageView by lazy {
        findViewById(R.id.im_act_pin_iv)
    }
    private val tvTipSecond: TextView by lazy {
        findViewById(R.id.im_act_pin_tip_second)
    }


    private fun onDataLoaded(data: PinData) {
        refreshLayout.finishLoadmore()
        // A FAIL update only ends the load-more spinner; the list is left unchanged.
        if (data.type != PinData.UpdateType.FAIL) {
            if (data.type == PinData.UpdateType.REFRESH) {
                // REFRESH replaces the list; any other non-FAIL type appends.
                pinModels.clear()
            }
            pinModels.addAll(data.items)
            // Normal data clears any search highlight.
            pinAdapter.setKeyword("")
            pinAdapter.notifyDataSetChanged()
            // The position is checked against this batch's size but used as an index into the
            // whole list. For example, position 3 with 10 items scrolls to row 3.
            if (data.position >= 0 && data.position < data.items.size) {
                recyclerView.scrollToPosition(data.position)
            }

            checkEmptyState()

            refreshLayout.finishLoadmore()
            // Paging stays enabled only while the server reports more pages.
            refreshLayout.setEnableLoadmore(data.hasMore)
            refreshLayout.setAutoLoadMore(data.hasMore)
        }
    }

    /**
     * Handles only search results; normal paging goes through onDataLoaded.
     */
    private fun onPinUpdated(data: PinData) {
        refreshLayout.finishLoadmore()
        when(data.type) {
            PinData.UpdateType.REFRESH -> {
                pinModels.clear()
                pinModels.addAll(data.items)
                // Rows are highlighted with the keyword the results were fetched for.
                pinAdapter.setKeyword(data.keyword)
                pinAdapter.notifyDataSetChanged()
                refreshLayout.setAutoLoadMore(data.hasMore)
                refreshLayout.setEnableLoadmore(data.hasMore)
                if (pinModels.isEmpty()) {
                    showEmptyView(data.keyword)
                } else {
                    groupSearch.visibility = View.GONE
                }
            }
            PinData.UpdateType.ADD -> {
                // 加载更多
                val startIdx = pinModels.size
                pinModels.addAll(data.items)
                pinAdapter.notifyItemRangeInserted(
                        startIdx,
                        data.items.size
                )
                refreshLayout.setAutoLoadMore(data.hasMore)
                refreshLayout.setEnableLoadmore(data.hasMore)
            }
            PinData.UpdateType.FAIL -> {
                // 搜索失败
                if (pinModels.isEmpty()) {
                    showEmptyView(data.keyword)
                }
            }
            else -> {
            }
        }
    }

    private fun onGroupChanged(activity: PinActivity, group: EcliteGroup) {
        activity.pinAdapter.setGroup(group)
        // Only a group manager gets the multi-select button; for other members the title bar is
        // left as it is.
        if (group.isGroupManagerIsMe) {
            activity.titleBar.setLeftBtnStatus(View.VISIBLE)
            activity.titleBar.setRightBtnStatus(View.VISIBLE)
            activity.titleBar.setRightBtnText(R.string.im_pin_multi_deal)
            activity.titleBar.setTopRightClickListener{ view: View?
                ->
                onManageClick(
                        activity,
                        view
                )
            }
        }
    }

    private fun onLoadingStateChanged(show: Boolean) {
        if (show) {
            ProgressDialogHelper.getInstance().show(this)
        } else {
            ProgressDialogHelper.getInstance().dismiss()
        }
    }

    /**
     * Tries three ways in order: the reported position, then a search by equality, then the
     * removedIds set for multi-delete.
     */
    private fun onPinRemoved(result: PinRemoveResult) {
        val pin = result.pin
        val handled = if (pin != null) {
            // The position is used only if it is still in range and still holds the same pin,
            // since the list may have shifted.
            if (result.position >= 0 && result.position < pinModels.size && pinModels.get(
                            result.position
                    ) == pin
            ) {
                pinModels.removeAt(result.position)
                pinAdapter.notifyItemRemoved(result.position)
                refreshSearchResult()
                // The early return skips the handled check, because this case is already done.
                return
            }
            else {
                // If the position is stale, the pin is found again with indexOf. It falls through
                // to removedIds when the pin is no longer present.
                val removeIdx = pinModels.indexOf(pin)
                if (removeIdx >= 0) {
                    pinModels.removeAt(removeIdx)
                    pinAdapter.notifyItemRemoved(removeIdx)
                    refreshSearchResult()
                    true
                } else {
                    false
                }
            }
        } else {
            false
        }
        // 适用与多删的情况
        if (!handled) {
            val removedIds = result.removedIds
            if (removedIds != null) {
                val items = mutableListOf<PinModel>()
                pinModels.forEach {
                    // Keeps every row whose msgId is not in removedIds.
                    if (!removedIds.contains(it.bizMsgInfo.msgId)) {
                        items.add(it)
                    }
                }
                // The diff must be computed before pinModels is cleared, because the callback
                // compares that same list object with items.
                val diff = DiffUtil.calculateDiff(ListDiffCallback(pinModels, items))
                pinModels.clear()
                pinModels.addAll(items)
                diff.dispatchUpdatesTo(pinAdapter)
                // Toggles multi-select in the adapter, so this path expects the mode to be on from
                // the manage flow.
                updateMultiSelectMode()
                refreshSearchResult()
            }
        }
    }

    private fun updateMultiSelectMode() {
        // toggleMultiSelect returns the new mode. When it is on, the back button is hidden and the
        // remove bar starts at count 0, which disables it.
        if (pinAdapter.toggleMultiSelect()) {
            titleBar.setRightBtnText(R.string.comm_str_cancel)
            titleBar.setLeftBtnStatus(View.GONE)
            tvRemove.visibility = View.VISIBLE
            updateRemoveCount(0)
        } else {
            titleBar.setRightBtnText(R.string.im_pin_multi_deal)
            titleBar.setLeftBtnStatus(View.VISIBLE)
            tvRemove.visibility = View.GONE
        }
    }

    private fun updateRemoveCount(itemCount: Int) {
        tvRemove.text = CollectionUtils2.formatString(
                R.string.im_pin_format_remove,
                itemCount
        )

        // A count of 0 greys the bar out and disables it; any other count uses the theme color and
        // enables it.
        tvRemove.setTextColorResources(if (itemCount == 0) R.color.fc3 else R.color.theme_fc18)
        tvRemove.isEnabled = itemCount != 0
    }

    /**
     * Records whether the bar is hidden for the scroll listener, and hides or shows the remove bar
     * along with the bar, but only in multi-select.
     */
    private inner class BarVisibilityListener : BarManager.BarStateListener {

        var isBarHidden = false

        override fun onStateChanged() {
        }

        override fun onBarShown() {
            isBarHidden = false
            if (pinAdapter.isMultiSelect) {
                tvRemove.visibility = View.VISIBLE
            }
        }

        override fun onBarHidden(duration: Int) {
            isBarHidden = true
            if (pinAdapter.isMultiSelect) {
                tvRemove.setVisibility(View.GONE)
            }
        }
    }

    companion object {
        /**
         * Used as the log tag for the color trace in tvRemove.
         */
        private val TAG = PinActivity::class.java.simpleName

        /**
         * 启动
         *
         * @param activity:
         * @param groupId
         */
        @JvmStatic
        @JvmOverloads
        fun launch(activity: Activity, groupId: String) {
            // Delegates with a null locationMsgId, so the list opens without a target message.
            startWithLocation(activity, groupId)
        }

        /**
         * 启动
         *
         * @param activity:
         * @param groupId
         * @param locationMsgId
         */
        @JvmStatic
        @JvmOverloads
        fun startWithLocation(activity: Activity, groupId: String,
                              locationMsgId: String? = null
        ) {
            val intent = Intent(activity, PinActivity::class.java)
            intent.putExtra("groupId", groupId)
            // A null value is stored as a null extra, so getStringExtra returns null in onCreate.
            intent.putExtra("locationMsgId", locationMsgId)
            activity.startActivity(intent)
        }
    }
}
