/*
 * Shows a popup menu of shortcut actions; some of its entries open apps and are shown or hidden
 * according to a set of app ids stored under "im_plus_app_visible". On construction it inflates
 * the layout, routes every clickable item to onClick and applies the stored set at once. If the
 * context is a FragmentActivity, it then starts a coroutine that drops hidden ids, asks which ids
 * are purchased and passes the answer to checkUpdateVisible. That method stores and reapplies the
 * set only when it changed, through applyVisibleApps and updateVisible. Dismissing cancels the
 * coroutine, and every click dismisses first, then logs an analytics event and routes by view id.
 */
package com.melvenix.android.dailog

import com.melvenix.android.util.AnalyticsHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import appcenter.HiddenAppHelper
import appid.AppIdHelper
import com.wens.galvonex.client.R
import com.galvonex.meeting.tencent.TencentMeetingHelper
import com.galvonex.newappcenter.request.AppCenterRequest
import com.google.zxing.CameraFetureBizActivity
import com.galvonex.utils.SessionHelper
import com.galvonex.web.ui.LightAppUIHelper
import p9.AppConfig
import focus.FocusModeHelper
import logging.Logger
import es.ApiResult
import common.CollectionUtils2
import transfer.SendToComputerHelper
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import viewext.setLayoutSize

/**
 * Acts as the single click listener for all menu items, so onClick tells them apart by view id.
 */
class NewMessageMenuPopUpWindow(
    private val context: Context,
    width: Int,
    height: Int
) : PopupWindow(context), View.OnClickListener {

    companion object {
        private val TAG = NewMessageMenuPopUpWindow::class.java.simpleName
    }

    /**
     * 免打扰功能接入
     */
    interface NonDisturbListener {
        fun onNonDisturbClick()
    }

    private var listener: NonDisturbListener? = null
    private val nonDisturbItem: View
    private val divider: View
    /**
     * Order matters: updateVisible walks this list in reverse, so the last visible pair in list
     * order gets the bottom background.
     */
    private val menuItems: List<Pair<String, View>>
    private val contentContainer: ViewGroup //菜单内容容器，滤出空白给内容组件拉伸宽度用的
    /**
     * Kept so dismiss can cancel a purchased-apps request that is still running.
     */
    private var updateJob: Job? = null

    init {
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        this.width = width
        this.height = height
        setBackgroundDrawable(context.resources.getDrawable(R.color.transparent))
        // 设置布局文件
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.newmessage_layout_menu, null).also {
            contentView = it
        }
        // 免打扰
        val isFocusMode = FocusModeHelper.getInstance().isFocusMode()
        // The label reflects focus mode only at construction time; it is not refreshed while the
        // popup is open.
        v.findViewById<ImMsgMenuItem>(R.id.ll_non_disturb).setText(
            if (isFocusMode) R.string.exit_focus_push else R.string.focus_push_mode
        )

        v.findViewById<View>(R.id.ll_saoyisao).setOnClickListener(this)
        v.findViewById<View>(R.id.create_session).setOnClickListener(this)
        v.findViewById<View>(R.id.ll_invite).setOnClickListener(this)
        v.findViewById<View>(R.id.ll_send2computer).setOnClickListener(this)
        nonDisturbItem = v.findViewById<View>(R.id.ll_non_disturb).apply {
            setOnClickListener(this@NewMessageMenuPopUpWindow)
        }
        divider = v.findViewById(R.id.msg_layout_menu_divider)
        val meetingItem = v.findViewById<View>(R.id.msg_layout_menu_create_meeting)
        meetingItem.setOnClickListener(this)
        val tencentMeetingItem = v.findViewById<View>(R.id.msg_layout_menu_create_tencent_meeting)
        tencentMeetingItem.setOnClickListener(this)
        val approvalItem = v.findViewById<View>(R.id.msg_layout_menu_create_approval)
        approvalItem.setOnClickListener(this)
        /**
         * 左侧应用id作为key
         */
        menuItems = listOf(
            "10619" to meetingItem,
            "101091017" to tencentMeetingItem,
            "10104" to approvalItem
        )
        contentContainer = v.findViewById(R.id.msg_menu_content_container)
        //隐藏不需要的
        v.findViewById<ImMsgMenuItem>(R.id.ll_invite).let {
            it.visibility = View.GONE
            it.setText(R.string.titlebar_popupwinodw_item_invente)
        }
        v.findViewById<View>(R.id.ll_send2computer).visibility = View.VISIBLE
        // Applies the last stored set right away, so the menu is laid out before the network
        // answer arrives.
        updateVisible()
        (context as? FragmentActivity)?.run {
            updateJob = lifecycleScope.launch {
                val appIds = mutableSetOf<String>()
                // The ids are collected on the IO dispatcher; appIds is only read after
                // withContext returns, so it is never touched from two threads at once.
                withContext(Dispatchers.IO) {
                    menuItems.forEach {
                        addAppId(it.first, appIds)
                    }
                }
                // With every id hidden, an empty set is passed on: a non-empty stored set then
                // differs in size and all app items are hidden, while a null or empty stored set
                // leaves the menu unchanged.
                if (appIds.isEmpty()) { //appIds为空时，刷新一下菜单
                    checkUpdateVisible(emptySet())
                    return@launch
                }
                val builder = StringBuilder()
                appIds.forEach {
                    builder.append(it).append(",")
                }
                // Joins the ids with commas, e.g. {"10619","10104"} becomes "10619,10104".
                val appIdsStr = builder.removeSuffix(",").toString()
                Logger.e(TAG, "init : appIdsStr=$appIdsStr")
                val r = AppCenterRequest.getInstance().getPurchasedApps(appIdsStr)
                if (r is ApiResult.Success) {
                    val data = r.data
                    Logger.e(TAG, "init purchasedApp success : $data")
                    checkUpdateVisible(data.toSet())
                }
                // On failure it keeps only ids that were visible before; e.g. appIds {10619,10104}
                // with stored {10104} leaves {10104}, and a missing stored set leaves nothing.
                if (r is ApiResult.Failure) { //当接口失败时，用原来的数据过滤一下
                    val fail = r.exception
                    Logger.e(TAG, "init purchasedApp fail: $appIds")
                    val oldSet = AppConfig.getInstance().getStringSet("im_plus_app_visible") ?: mutableSetOf()
                    appIds.removeAll {
                        !oldSet.contains(it)
                    }
                    checkUpdateVisible(appIds)
                }
            }
        }
    }

    fun setNonDisturbListener(listener: NonDisturbListener?) {
        this.listener = listener
    }

    /**
     * 刷新列表数据，只有变化才刷新，减少ui刷新
     */
    private fun checkUpdateVisible(newSet: Set<String>) {
        // Compares the new set with the stored one so that views are reset and the set is
        // rewritten only when the contents differ.
        val oldSet = AppConfig.getInstance().getStringSet("im_plus_app_visible")
        Logger.e(
            TAG,
            "checkUpdateVisible : oldSet=$oldSet,newSet=$newSet"
        )
        // A null or empty stored set with an empty new set needs no work; a non-empty new set
        // falls through to applyVisibleApps.
        if (oldSet.isNullOrEmpty()) {
            if (newSet.isEmpty()) {
                Logger.e(TAG, "checkUpdateVisible : all is empty")
                return
            }
            Logger.e(TAG, "checkUpdateVisible : old empty,new size = ${newSet.size}")
        } else {
            // A different size always means different contents, so the change is applied without
            // comparing elements.
            if (oldSet.size != newSet.size) {
                Logger.e(TAG, "checkUpdateVisible : different size")
                applyVisibleApps(newSet)
                return
            }
            // With equal sizes, containing every old element means the two sets are equal, e.g.
            // old {10619} and new {10619}.
            if (newSet.containsAll(oldSet)) {
                Logger.e(TAG, "checkUpdateVisible : containsAll")
                return
            }
            // Same size but different elements, e.g. old {10619} and new {10104}, so the new set
            // must be applied.
            Logger.e(TAG, "checkUpdateVisible : same size,no contains")
        }
        applyVisibleApps(newSet)
    }

    private fun addAppId(appId: String, appIds: MutableSet<String>) {
        //排除掉hideApp
        if (!HiddenAppHelper.isHidden(appId, true)) {
            appIds.add(appId)
        }
    }

    private fun applyVisibleApps(apps: Set<String>) {
        //清空contentContainer多余拉伸的宽度
        contentContainer.children.forEach {
            if (it.visibility == View.VISIBLE) {
                it.setLayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        //重新保存一下
        AppConfig.getInstance().putStringSet("im_plus_app_visible", apps)
        updateVisible()
    }

    /**
     * 更新组件显/隐
     */
    private fun updateVisible() {
        Logger.e(TAG, "updateVisible : ")
        val purchasedApps = AppConfig.getInstance().getStringSet("im_plus_app_visible")
        // A null set means nothing was ever stored, so item visibility keeps the layout defaults.
        if (purchasedApps != null) {
            // With no app items, the non-disturb item becomes the last row and takes the bottom
            // background, and the divider is hidden.
            if (purchasedApps.isEmpty()) {
                divider.visibility = View.GONE
                nonDisturbItem.setBackgroundResource(R.drawable.selector_menu_btn_bottom)
                menuItems.forEach {
                    it.second.visibility = View.GONE
                }
            } else {
                divider.visibility = View.VISIBLE
                nonDisturbItem.setBackgroundResource(R.drawable.selector_menu_btn_mid)
                var first = false
                // Walking in reverse means the first match found is the lowest visible item; e.g.
                // with {10619,10104} the approval item gets the bottom background, the second item
                // is hidden and the meeting item gets the mid background.
                menuItems.reversed().forEach {
                    if (purchasedApps.contains(it.first)) {
                        it.second.visibility = View.VISIBLE
                        if (!first) {
                            it.second.setBackgroundResource(R.drawable.selector_menu_btn_bottom)
                            first = true
                        } else {
                            it.second.setBackgroundResource(R.drawable.selector_menu_btn_mid)
                        }
                    } else {
                        it.second.visibility = View.GONE
                    }
                }
            }
        }
        // Posted so the stretch runs after layout, when the container width is known.
        contentContainer.post {
            adjustChildWidths()
        }
    }

    /**
     * child拉伸适配contentContainer宽度
     */
    private fun adjustChildWidths() {
        // Width is 0 before the first layout pass, and the stretch is skipped then.
        if (contentContainer.width > 0) {
            contentContainer.children.forEach {
                if (it.visibility == View.VISIBLE) {
                    it.setLayoutSize(contentContainer.width)
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling after dismissal stops a late response from changing views or rewriting the
        // stored set.
        updateJob?.cancel()
    }

    override fun onClick(v: View) {
        // Dismissing first also cancels updateJob before the chosen action starts.
        dismiss()
        try {
            // The label is looked up in the zh locale, so the event name is the same whatever
            // language the UI uses; any exception is caught so tracking cannot stop the action
            // below.
            val resId = (v as? ImMsgMenuItem)?.tResId
            if (resId != null && resId > 0) {
                CollectionUtils2.getLocaleString(Locale("zh"), resId)?.let {
                    AnalyticsHelper.trackEvent("main_shortcut_pop", it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (v.id == R.id.ll_saoyisao) {
            //扫一扫
            CameraFetureBizActivity.launchQrScan(context as Activity)
        } else if (v.id == R.id.create_session) {
            //选人
            SessionHelper.startCreateSession(context as Activity, true, false, true, true, true)
        } else if (v.id == R.id.ll_invite) {
            //邀请朋友加入
            val intent = Intent().setClassName(context, "com.galvonex.contact.CommonInviteActivity")
            context.startActivity(intent)
        } else if (v.id == R.id.ll_send2computer) {
            SendToComputerHelper.open(context as Activity)
        } else if (v.id == R.id.ll_non_disturb) {
            //免打扰
            listener?.onNonDisturbClick()
        } else if (v.id == R.id.msg_layout_menu_create_meeting) {//创建会议
            // Opens the app for key "10619" through its resolved id, its host and the
            // /mywork/creator path.
            LightAppUIHelper.goToApp(
                context,
                AppIdHelper.getAppId("10619"),
                CollectionUtils2.getString(R.string.titlebar_popupwinodw_item_create_meeting),
                "${AppIdHelper.getAppHost("10619")}/mywork/creator"
            )
        } else if (v.id == R.id.msg_layout_menu_create_tencent_meeting) {
            //创建腾讯会议
            (context as? FragmentActivity)?.let {
                TencentMeetingHelper.createMeeting(it)
            }
        } else if (v.id == R.id.msg_layout_menu_create_approval) {//创建流程
            // Same pattern as the meeting entry, using key "10104" and the /cloudflow-mobile/apply
            // path.
            LightAppUIHelper.goToApp(
                context,
                AppIdHelper.getAppId("10104"),
                CollectionUtils2.getString(R.string.titlebar_popupwinodw_item_create_approval),
                "${AppIdHelper.getAppHost("10104")}/cloudflow-mobile/apply"
            )
        }
    }
}
