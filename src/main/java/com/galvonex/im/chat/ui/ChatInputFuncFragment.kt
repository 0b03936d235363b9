/*
 * Drives the chat screen's bottom input bar. It finds the bar's buttons in the host ChatActivity's
 * layout, wires their clicks, and swaps a FuncPanelView between an app panel and a traceless
 * panel. ChatInputViewModel live data (group ban, manager flag, traceless mode, input mode,
 * appoint-time mode) sets which buttons are enabled, selected and visible. Clicks call back into
 * ChatActivity to change input mode, open pickers or send content. Opening a panel while the soft
 * keyboard is up is deferred: the show is stored in pendingAction and runs once the keyboard
 * reports hidden. App entries come from bundled JSON assets or ChatAppDataManager, are filtered by
 * group scope, and are routed in onAppClick by URL host or appid.
 */
package com.galvonex.im.chat.ui

import account.PublicAccountUtil
import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.util.Pair
import appevent.ChatAppClickEvent
import appevent.ChatAppUnhandledEvent
import chatinput.ChatAppAssets
import chatinput.ChatInputViewModel
import chatinput.UriUtil
import com.melvenix.android.ui.KDBaseFragment
import com.dornemex.eas.eclite.model.XtMenu
import com.wens.galvonex.client.R
import com.galvonex.camera.CameraPicker
import com.galvonex.delegate.DelegateHelper
import com.galvonex.delegate.IChatSchemeDelegate
import com.galvonex.filemanager.api.core.OpenMode
import com.galvonex.filemanager.bean.FEConfig
import com.galvonex.im.ChatAppDataManager
import com.galvonex.im.MarkBlockHelper
import com.galvonex.im.chat.view.SelectionListenerEditText
import com.galvonex.im.group.app.normal.GAppManagerActivity
import com.galvonex.room.chatapp.ChatAppBean
import com.galvonex.utils.PersonalCardHelper
import com.galvonex.web.ui.LightAppUIHelper
import org.apache.commons.lang3.time.DateUtils as DateUtil
import datepicker.DateTimePickerDialog
import fileexplorer.FileExplorerLauncher
import funcpanel.FuncPanelView
import funcpanel.OnPanelStateListener
import groupevent.AppListChangeEvent
import groupevent.UpdateGroupAppEvent
import com.melvenix.android.util.DisplayUtils as ScreenUtil
import helper.UrlUtil
import imagepicker.ImagePicker
import logging.Logger
import miniapp.MiniAppLauncher
import com.galvonex.permission.PermissionCallback
import permission.PermissionUtil
import permission.Permissions
import com.melvenix.android.util.AnalyticsHelper as StatTracker
import util.DeviceUtil
import com.melvenix.android.util.EventBus
import util.KeyboardUtil
import common.CollectionUtils2 as ResUtil
import util.SchemeUtil
import com.melvenix.android.util.ToastUtils as ToastUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Must be hosted by ChatActivity, since onCreateView throws otherwise. Every view field is looked
 * up in the activity's window, not in this fragment's inflated layout.
 */
class ChatInputFuncFragment : KDBaseFragment() {

    private lateinit var chatActivity: ChatActivity
    private lateinit var tabLayout: LinearLayout
    private lateinit var atButton: ImageButton
    private lateinit var faceButton: ImageButton
    private lateinit var voiceButton: ImageButton
    private lateinit var picButton: ImageButton
    private lateinit var moreButton: ImageButton
    private lateinit var appointTimePlaceholder: View
    private lateinit var enterBigInputButton: View
    /**
     * Replaced by a new instance on each switchPanelMode call, so no reference to it should be
     * kept. It is first set by switchPanelMode(0) in onViewCreated, and any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var funcPanelView: FuncPanelView
    /**
     * Latest filtered app list. It is null until setAppList runs, and while null showAppPanel
     * builds an empty app map.
     */
    private var appList: List<ChatAppBean>? = null
    /**
     * Deferred panel show, stored while the keyboard is closing. runPendingAction clears it after
     * running it, so each stored action runs at most once.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Survives panel rebuilds, so only the first app panel built by this fragment instance gets
     * preload().
     */
    private var initialized = false

    companion object {
        private val tag: String = ChatInputFuncFragment::class.java.getSimpleName()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host type is checked once here so later code can use ChatActivity members directly;
        // a different host fails at view creation.
        chatActivity = getBaseActivity() as? ChatActivity ?: throw IllegalArgumentException("CIFF的宿主必须是ChatActivity")
        return inflater.inflate(R.layout.chat_input_func_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lookup goes through requireActivity(), so these ids must exist in the activity
        // layout rather than in chat_input_func_fragment.
        tabLayout = requireActivity().findViewById(R.id.chat_bottom_ll_tab)
        atButton = requireActivity().findViewById(R.id.chat_bottom_btn_aite)
        faceButton = requireActivity().findViewById(R.id.chat_bottom_btn_face)
        voiceButton = requireActivity().findViewById(R.id.chat_bottom_btn_voice)
        picButton = requireActivity().findViewById(R.id.chat_bottom_btn_pic)
        moreButton = requireActivity().findViewById(R.id.chat_bottom_btn_more)
        appointTimePlaceholder = requireActivity().findViewById(R.id.v_appoint_time_clicker)
        enterBigInputButton = requireActivity().findViewById(R.id.iv_enter_big_input)
        enterBigInputButton.visibility = View.VISIBLE

        // Builds the first FuncPanelView before any observer below can touch funcPanelView. Moving
        // this after the observers would risk an uninitialized lateinit access when live data
        // replays its value.
        switchPanelMode(0)

        // Only the SelectionListenerEditText subtype reports selection changes, which
        // onSelectionChanged uses to keep the cursor out of the appoint-time prefix.
        if (chatActivity.editInput is SelectionListenerEditText) {
            val et = chatActivity.editInput as SelectionListenerEditText
            et.setOnSelectionChangeListener { start, end -> onSelectionChanged(start, end) }
        }

        atButton.setOnClickListener { view -> onAtClick(view) }
        faceButton.setOnClickListener { view -> onFaceClick(view) }
        voiceButton.setOnClickListener { view -> onVoiceClick(view) }
        picButton.setOnClickListener { view -> onPicClick(view) }
        moreButton.setOnClickListener { view -> onMoreClick(view) }
        appointTimePlaceholder.setOnClickListener { view -> onAppointTimeClick(view) }
        enterBigInputButton.setOnClickListener { view -> onBigInputClick(view) }

        val vm = chatActivity.inputViewModel
        // Ban and manager state are combined: each observer reads the other's current value, so a
        // change to either re-evaluates both.
        vm.groupBanLiveData().observe(viewLifecycleOwner) { groupBan -> updateButtonsEnabled(groupBan, vm.meIsManagerLiveData().value) }
        vm.meIsManagerLiveData().observe(viewLifecycleOwner) { meIsManager -> onMeManagerChanged(vm, meIsManager) }
        // A true traceless flag gives the traceless panel and disables voice; false or null gives
        // the app panel.
        vm.tracelessModeLiveData().observe(viewLifecycleOwner) { newEnable -> onVoiceEnabledChanged(newEnable) }

        vm.inputModeLiveData().observe(viewLifecycleOwner) { imputMode -> onTabStateChanged(imputMode) }
        vm.appointTimeLiveData().observe(viewLifecycleOwner) { show -> onAppointTimeStateChanged(vm, show) }


    }

    /**
     * Outside appoint-time mode, the big-input entry is enabled and the click placeholder hidden.
     * Inside it, the entry is locked and the placeholder is sized over the first mark block's
     * text, so taps on that prefix reach onAppointTimeClick.
     */
    private fun onAppointTimeStateChanged(vm: ChatInputViewModel, show: Boolean) {
        if (!vm.isAppointTimeMode()) {// 非定时发送编辑模式，整合按钮处于活跃可点击状态
            enterBigInputButton.isEnabled = true
            appointTimePlaceholder.visibility = View.GONE
        } else {
            // 定时发送编辑模式，整合按钮处于锁死状态
            enterBigInputButton.isEnabled = false
            appointTimePlaceholder.visibility = View.VISIBLE

            //根据未被替换掉的定时标记的长度来设置 定时时间文案的长度
            val markBlocks = chatActivity.getMarkBlocks()
            val markBlock = markBlocks?.getOrNull(0)
            val tempStr = try {
                // Takes as many leading characters as the first mark block is long. With no block
                // the length is 0 and the width becomes 0. A block longer than the text throws and
                // falls back to an empty string, also giving width 0. Example: a 14-char block
                // over a 20-char text measures characters 0 to 13.
                chatActivity.editInput.text.subSequence(0, markBlock?.length ?: 0)
            } catch (e: Exception) {
                ""
            }
            val tempWidth = chatActivity.editInput.paint.measureText(tempStr.toString())
            val layoutParams = appointTimePlaceholder.layoutParams
            // The float width is truncated to whole pixels, e.g. 87.6 becomes 87.
            layoutParams.width = tempWidth.toInt()
            appointTimePlaceholder.layoutParams = layoutParams
        }
    }

    /**
     * Returns true only when a panel was open and has now been hidden, so the caller learns
     * whether the event was used.
     */
    fun closeFuncPanelIfOpen(): Boolean {
        return if (funcPanelView.isShowing()) {
            funcPanelView.hide()
            true
        } else {
            false
        }
    }

    /**
     * Buttons are disabled only for a banned group when the user is known not to be a manager. A
     * null for either flag leaves everything enabled. Example: (true, false) disables all five
     * buttons, while (true, null) enables them. On disable, any open panel is hidden so none stays
     * up while its buttons are off.
     */
    private fun updateButtonsEnabled(groupBan: Boolean?, meIsManager: Boolean?) {
        when {
            groupBan == true && meIsManager == false -> {
                atButton.isEnabled = false
                faceButton.isEnabled = false
                picButton.isEnabled = false
                voiceButton.isEnabled = false
                moreButton.isEnabled = false
                if (funcPanelView.isShowing()) {
                    funcPanelView.hide()
                }
            }
            else -> {
                atButton.isEnabled = true
                faceButton.isEnabled = true
                picButton.isEnabled = true
                voiceButton.isEnabled = true
                moreButton.isEnabled = true
            }
        }
    }

    private fun onMeManagerChanged(vm: ChatInputViewModel, meIsManager: Boolean?) {
        updateButtonsEnabled(vm.groupBanLiveData().value, meIsManager)
    }

    /**
     * Enabling turns the voice button off and rebuilds the panel as traceless. Disabling rebuilds
     * the app panel. Either way the previous FuncPanelView instance is dropped.
     */
    private fun onVoiceEnabledChanged(newEnabled: Boolean?) {
        val enable = newEnabled == true
        voiceButton.isEnabled = !enable
        switchPanelMode(if (enable) 1 else 0)
    }

    /**
     * Mode 2 hides the whole tab row, mode 1 marks the voice button selected, and either one
     * closes an open panel. Null or any other mode leaves the tab row visible and the panel as it
     * is.
     */
    private fun onTabStateChanged(imputMode: Int?) {
        tabLayout.visibility = if (imputMode != null && imputMode == 2) View.GONE else View.VISIBLE
        voiceButton.isSelected = imputMode != null && imputMode == 1
        if (imputMode != null && imputMode == 2 || imputMode != null && imputMode == 1) {
            if (funcPanelView.isShowing()) {
                funcPanelView.hide()
            }
        }
    }

    /**
     * Keeps a collapsed cursor from landing inside the appoint-time prefix block. Example: with
     * block length 12, a tap at offset 5 moves the cursor to 12. The callback that follows sees
     * start 12, which is not below 12, so it does not move the cursor again. Range selections
     * (start != end) are left alone.
     */
    private fun onSelectionChanged(start: Int, end: Int) {
        val markBlocks = chatActivity.getMarkBlocks()
        if (markBlocks.isNullOrEmpty()) {
            return
        }
        val tempBlock = markBlocks.getOrNull(0)
        if (tempBlock?.type == "__android_local_appoint_time_prefix" && start == end) {
            if (start < markBlocks[0].length) {
                try {
                    chatActivity.editInput.setSelection(markBlocks[0].length)
                } catch (e: Exception) {
                    //更改光标位置以使其脱离定时消息标记。
                }
            }
        }
    }

    private fun onBigInputClick(view: View) {
        chatActivity.enterBigInput(true)
    }

    /**
     * Leaves voice mode first, then closes the panel before opening the @ selector.
     */
    private fun onAtClick(view: View) {
        resetInputMode()
        funcPanelView.hide()
        chatActivity.openAtSelector(false)
    }

    /**
     * Toggles the face panel. A tap while it is up hides it; otherwise mode 1 is shown, possibly
     * after the keyboard closes, and focus returns to the input.
     */
    private fun onFaceClick(view: View) {
        resetInputMode()
        if (funcPanelView.isFaceMode()) {
            funcPanelView.hide()
        } else {
            showFuncPanelConsideringSoftKeyboardStatus(view, 1)
            chatActivity.editInput?.requestFocus()
        }
    }

    /**
     * The at, face, picture and more handlers call this first. It moves voice mode 1 to mode 3 and
     * leaves every other mode unchanged.
     */
    private fun resetInputMode() {
        // 如果处于语音输入模式，切换输入模式
        if (chatActivity.inputViewModel.currentInputMode() == 1) {
            chatActivity.setInputMode(3)
        }
    }

    /**
     * Toggles between voice mode 1 and mode 3.
     */
    private fun onVoiceClick(view: View) {
        val isVoiceMode = chatActivity.inputViewModel.currentInputMode() == 1
        chatActivity.setInputMode(if (isVoiceMode) 3 else 1)
    }

    private fun onPicClick(view: View) {
        resetInputMode()
        funcPanelView.hide()
        openImagePicker()
    }

    /**
     * Shows a toast and stops when DeviceUtil.canPickMedia() is false. Otherwise it starts the
     * picker with request code 10, passing mode 0 in traceless mode and 1 otherwise.
     */
    private fun openImagePicker() {
        val isBluetoothPermissionGranted = DeviceUtil.canPickMedia()
        if (!isBluetoothPermissionGranted) {
            ToastUtil.show(chatActivity, ResUtil.getString(R.string.toast_57), 1)
            return
        }
        val isTracelessMode = chatActivity.inputViewModel.isTracelessMode()
        ImagePicker.with(chatActivity).setMode(if (isTracelessMode) 0 else 1).start(10)
    }

    /**
     * Toggles the more panel (mode 0). When opening, it also notifies the activity and refreshes
     * ChatAppDataManager for a missing group or group types 1 and 2, and for no other type.
     */
    private fun onMoreClick(view: View) {
        resetInputMode()
        if (funcPanelView.isMoreMode()) {
            funcPanelView.hide()
        } else {
            showFuncPanelConsideringSoftKeyboardStatus(view, 0)
            chatActivity.onMorePanelShown()
            val group = chatActivity.group
            if (group == null || group.groupType == 1 || group.groupType == 2) {
                ChatAppDataManager.refresh()
            }
        }
    }

    /**
     * The picker is posted 50 ms later while the panel show starts now. editInput, not the tapped
     * placeholder, supplies the window token used to hide the keyboard.
     */
    private fun onAppointTimeClick(view: View) {
        view.postDelayed({ showAppointTimePicker() }, 50L)
        showFuncPanelConsideringSoftKeyboardStatus(chatActivity.editInput, 0)
    }

    /**
     * 软键盘显示时先收起软键盘，收起后再显示功能区
     */
    private fun showFuncPanelConsideringSoftKeyboardStatus(view: View, mode: Int) {
        // With no keyboard showing, the hide call is still made and the panel shows at once.
        if (!chatActivity.isSoftKeyboardShowing()) {
            KeyboardUtil.hideSoftInput(chatActivity)
            funcPanelView.show(mode)
        } else {
            val inputMethodManager = chatActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val handler = Handler(Looper.getMainLooper())
            // The receiver gets the hide result through the main-looper handler, and RESULT_HIDDEN
            // leads to runPendingAction 200 ms later.
            val hideSucc = inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0, SoftKeyboardResultReceiver(handler))
            Logger.debug(
                ChatInputFuncFragment.tag,
                "ChatActivity 表情/加号点击，调用hideSoftInputFromWindow完毕，hideSucc=$hideSucc"
            )
            // Stored after the hide call. The receiver's result is delivered through the main
            // handler afterwards, so it still finds this action. A newer call replaces an action
            // still pending, so only the latest mode is shown.
            pendingAction = { funcPanelView.show(mode) }
            // False means no hide will be reported, so the show runs now instead of waiting for
            // the receiver.
            if (!hideSucc) {
                runPendingAction()
            }
        }
    }

    /**
     * Mode 0 builds the app panel and 1 the traceless panel; any other value keeps the current
     * instance.
     */
    private fun switchPanelMode(mode: Int) {
        when (mode) {
            0 -> showAppPanel()
            1 -> showTracelessPanel()
            else -> {}
        }
    }

    /**
     * 显示无痕功能区
     */
    private fun showTracelessPanel() {
        // Keys are string resource ids, which the item click handler compares against the Int
        // found on the clicked view's tag's tag. Each value pairs a drawable id with the label
        // text.
        val gatherPicActions = mutableMapOf<Int, Pair<Int, String>>()
        gatherPicActions[R.string.multexpression_item_image_traceless] =
            Pair(R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image_traceless))
        gatherPicActions[R.string.multexpression_item_camera_traceless] =
            Pair(R.drawable.inbox_btn_traceless_normal, getString(R.string.multexpression_item_camera_traceless))
        gatherPicActions[R.string.multexpression_item_traceless_exit] =
            Pair(R.drawable.inbox_btn_traceless_out_normal, getString(R.string.multexpression_item_traceless_exit))

        // Each call creates a new instance, so the delete, state, send and item listeners are
        // attached again below.
        funcPanelView = FuncPanelView(chatActivity, chatActivity.editInput, gatherPicActions, null, true)
        funcPanelView.setOnDeleteClickListener { view -> onTracelessHelpClick(view) }
        funcPanelView.setOnPanelStateListener(panelStateListener)
        funcPanelView.setOnSendListener(object : FuncPanelView.OnSendListener {
            override fun onSend(event: String?, imagePath: String?, audio: String?) {
                chatActivity.sendPanelContent(event, imagePath, audio)
            }
        })
        // Only an item whose tag is a View carrying an Int tag is handled; anything else, or an
        // unknown id, does nothing.
        funcPanelView.setOnItemClickListener { adapterView, view, i, l ->
            if (view.tag is View && (view.tag as View?)?.tag is Int) {
                val tag = (view.tag as View?)?.tag
                when (tag) {
                    R.string.multexpression_item_image_traceless -> {
                        funcPanelView.hide()
                        openImagePicker()
                    }
                    R.string.multexpression_item_camera_traceless -> {
                        // Same media check as openImagePicker. On failure the panel stays open and
                        // only a toast shows.
                        if (!DeviceUtil.canPickMedia()) {
                            ToastUtil.show(chatActivity, ResUtil.getString(R.string.toast_57), 1)
                            return@setOnItemClickListener
                        }
                        funcPanelView.hide()
                        chatActivity.takePhoto()
                    }
                    R.string.multexpression_item_traceless_exit -> chatActivity.setTracelessMode(false)
                    else -> {
                        // do nothing;
                    }
                }
            }
        }
    }

    private fun onTracelessHelpClick(view: View) {
        KeyboardUtil.sendKeyEvent(67)
    }

    /**
     * 显示应用功能区
     */
    private fun showAppPanel() {
        // Apps are keyed by appName, so of two apps with the same name only the later one remains.
        // A null name is still a valid key.
        val applications = mutableMapOf<String?, Pair<String?, ChatAppBean>>()
        appList?.forEach { chatApp ->
            if (chatApp != null) {
                applications[chatApp.appName] = Pair(chatApp.iconUrl, chatApp)
            }
        }

        // The app panel gets no fixed picture actions, only the app map.
        val gatherPicActions = mutableMapOf<Int, Pair<Int, String>>()

        funcPanelView = FuncPanelView(chatActivity, chatActivity.editInput, gatherPicActions, applications, false)

        // preload runs once per fragment instance, on the first app panel; later rebuilds skip it.
        if (!initialized) {
            funcPanelView.preload()
            initialized = true
        }

        funcPanelView.setOnDeleteClickListener { view -> onAppPanelHelpClick(view) }
        funcPanelView.setOnPanelStateListener(panelStateListener)
        funcPanelView.setOnSendListener(object : FuncPanelView.OnSendListener {
            override fun onSend(event: String?, imagePath: String?, audio: String?) {
                chatActivity.sendPanelContent(event, imagePath, audio)
            }

        })
    }

    private fun onAppPanelHelpClick(view: View) {
        KeyboardUtil.sendKeyEvent(67)
    }

    /**
     * While traceless mode is on, the list is only stored and the traceless panel stays. The next
     * switchPanelMode(0) builds the app panel from the stored list.
     */
    private fun setAppList(list: List<ChatAppBean>) {
        appList = list
        if (!chatActivity.inputViewModel.isTracelessMode()) {
            switchPanelMode(0)
        }
    }

    /**
     * One listener shared by every panel instance. It mirrors the panel's face and more state onto
     * the selected state of those buttons.
     */
    private val panelStateListener = object : OnPanelStateListener {
        override fun onFaceStateChanged(isShowKeyBoard: Boolean) {
            faceButton.isSelected = isShowKeyBoard
        }

        override fun onMoreStateChanged(isShowMore: Boolean) {
            moreButton.isSelected = isShowMore
            // Opening animates the more icon from -45 to 0 degrees over 300 ms. Closing snaps it
            // back to -45 with no animation.
            if (isShowMore) {
                ObjectAnimator.ofFloat(moreButton, "rotation", -45f, 0f).setDuration(300)
                    .apply {
                        start()
                    }
            } else {
                moreButton.rotation = -45f
            }
        }
    }


    /**
     * Starts from the time held in the existing mark blocks. A result of 0 means none, and the
     * default becomes 295000 ms after now; for example, 10:00:00 gives 10:04:55. The dialog's year
     * range runs from that year to the next.
     */
    private fun showAppointTimePicker() {
        chatActivity.editInput.clearFocus()
        var selectDate = MarkBlockHelper.getAppointTime(chatActivity.getMarkBlocks())
        if (selectDate == 0L) {
            selectDate = System.currentTimeMillis() + 295000
        }
        val calendar = Calendar.getInstance().apply { time = Date(selectDate) }
        val year = calendar.get(Calendar.YEAR)
        val builder = DateTimePickerDialog(chatActivity, 1, year, year + 1)
        builder.setCyclic(false)
        builder.setVisibleItemCount(5)
        builder.setMode(2)
        builder.setTitle("")
        builder.getDialogWindow().setDimAmount(0.0f)
        builder.setTextColor(chatActivity.resources.getColor(R.color.theme_fc18, null))
        builder.setDividerColor(chatActivity.resources.getColor(R.color.dividing_line, null))
        builder.setButtonTextColor(chatActivity.resources.getColor(R.color.theme_fc18, null))
        builder.setTopBackgroundColor(chatActivity.resources.getColor(R.color.date_time_picker_top_bg, null))
        builder.setSelectedTime(
            year,
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
        )

        // A plain selection only sets the appoint time. The send listener does the same but also
        // resets input mode to 0 after 100 ms.
        builder.setOnTimeSelectedListener(object : DateTimePickerDialog.OnTimeSelectedListener {
            override fun onTimeSelected(year: String, month: String, day: String, hour: String, minutes: String) {
                sendAppointTime(year, month, day, hour, minutes, false)
            }
        })
        builder.setOnSendTimeListener(object : DateTimePickerDialog.OnTimeSelectedListener {
            override fun onTimeSelected(year: String, month: String, day: String, hour: String, minutes: String) {
                sendAppointTime(year, month, day, hour, minutes, true)
            }
        })
        // Any dismissal, by choice or by cancel, sets input mode 0 after 100 ms.
        builder.setOnDismissListener { di -> onAppointTimeDismiss(di) }

        val screenHeight: Int = ScreenUtil.getScreenHeight(chatActivity)
        val padding = ScreenUtil.dip2px(chatActivity, 2f)
        // The offset is the screen height plus 2 dp converted to pixels.
        builder.setTopOffset(screenHeight + padding)

        builder.setDayRange(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), 90)
        builder.show()
    }

    private fun onAppointTimeDismiss(dialog: DialogInterface) {
        Handler(Looper.getMainLooper()).postDelayed({ chatActivity.setInputMode(0) }, 100L)
    }

    /**
     * Parses the picker strings and builds the label shown in the input. For today or tomorrow it
     * is the localized word plus HH:mm; otherwise it is " MM-dd EEE HH:mm  ". Every label starts
     * with one space and ends with two. Non-numeric strings throw NumberFormatException from
     * toInt.
     */
    private fun sendAppointTime(year: String, month: String, day: String, hour: String, min: String, isSend: Boolean) {
        val currentTime = Calendar.getInstance()
        val tomorrowTime = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // The picker month is 1-based and Calendar's is 0-based, so "3" becomes index 2. Seconds
        // and milliseconds are not set, so they keep the current clock's values and the stored
        // millis is not on a whole minute.
        val selectedTime = Calendar.getInstance().apply { set(year.toInt(), month.toInt() - 1, day.toInt(), hour.toInt(), min.toInt()) }

        val time: String
        // isSameDay compares era, year and day of year, so any hour on the same date counts as
        // today.
        if (DateUtil.isSameDay(selectedTime, currentTime)) {
            //当天
            val date = Date(selectedTime.timeInMillis)
            val time2 = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            time = " " + getString(R.string.today) + " " + time2 + "  "
        } else if (DateUtil.isSameDay(selectedTime, tomorrowTime)) {
            // 明天
            val date = Date(selectedTime.timeInMillis)
            val time2 = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            time = " " + getString(R.string.tomorrow) + " " + time2 + "  "
        } else {
            val date1 = Date(selectedTime.timeInMillis)
            time = SimpleDateFormat(" MM-dd EEE HH:mm  ", Locale.getDefault()).format(date1)
        }
        // The label and epoch millis go to ChatActivity together.
        chatActivity.setAppointTime(time, selectedTime.timeInMillis)

        // 发送时延迟重置输入模式
        if (isSend) {
            Handler(Looper.getMainLooper()).postDelayed({ restoreInputModeDelayed() }, 100L)
        }
    }

    private fun restoreInputModeDelayed() {
        chatActivity.setInputMode(0)
    }


    fun onAppListChangeEvent(event: AppListChangeEvent) {
        //do nothing
    }

    /**
     * Public, so other code can also run a deferred show. The action is cleared after it runs, and
     * nothing happens if none is stored.
     */
    fun runPendingAction() {
        pendingAction?.let {
            it.invoke()
            pendingAction = null
        }
    }

    /**
     * Hides and then resets the current panel instance only.
     */
    fun resetFuncPanel() {
        funcPanelView.hide()
        funcPanelView.reset()
    }

    /**
     * The @ button shows only for chatGroupType 2. Public accounts and chatGroupType 3 use the
     * bundled defaultPublicApp.json list, with the public-account case returning early. All other
     * chats observe ChatAppDataManager and pass each new list to filterAndShowApps.
     */
    fun updateFuncButtons() {
        if (chatActivity.chatGroupType == 2) {
            atButton.visibility = View.VISIBLE
        } else {
            atButton.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(chatActivity.publicAccountId)) {
            if (PublicAccountUtil.isPublicAccount(chatActivity.publicAccountId)) {
                setAppList(ChatAppAssets.parseApps(ChatAppAssets.readAsset("defaultPublicApp.json"), true))
                return
            }
        }
        if (chatActivity.chatGroupType == 3) {
            setAppList(ChatAppAssets.parseApps(ChatAppAssets.readAsset("defaultPublicApp.json"), true))
        } else {
            ChatAppDataManager.getAppListLiveData().observe(viewLifecycleOwner) { appList -> filterAndShowApps(appList) }
        }
    }

    /**
     * An empty list falls back to defaultApp.json. A fixed entry with appid 10541 is always
     * appended; onAppClick routes that same appid to GAppManagerActivity.
     */
    private fun filterAndShowApps(appList: List<ChatAppBean>) {
        val copyList = if (appList.isEmpty()) {
            //拿不到数据时启用一份默认内建的功能区数据
            val defaultApps = mutableListOf<ChatAppBean>()
            val defaultApp = ChatAppAssets.readAsset("defaultApp.json")
            defaultApps += ChatAppAssets.parseApps(defaultApp, false)
            defaultApps
        } else {
            appList.toMutableList()
        }

        val addApp = ChatAppBean(
            getString(R.string.sessison_func_add_light_app),
            "cloudhub://lightapp?appid=10541",
            0,
            "inbox_btn_add_normal",
            3, 3
        )
        copyList += addApp

        val currentChatGroupType = getGroupType()
        val currentChatSponsorType = chatActivity.chatGroupType
        val filterList = mutableListOf<ChatAppBean>()
        // An app is kept when groupRange equals getGroupType() or is 3, and groupType equals
        // chatGroupType or is 3, so 3 matches anything in both fields. Example: with scope 1, an
        // app with groupRange 2 is dropped; one with groupRange 3 and groupType 3 is kept.
        copyList.forEach {
            if (!((it.groupRange != currentChatGroupType && it.groupRange != 3) //群操作范围不一致的需要过滤调
                        || (it.groupType != currentChatSponsorType && it.groupType != 3))
            ) {
                filterList += it
            }
        }
        setAppList(filterList)
    }

    /**
     * Returns 2 when either the group or the person is external, else 1; this is the scope
     * compared with groupRange.
     */
    private fun getGroupType(): Int {
        return if (chatActivity.group?.isExtGroup == true || chatActivity.personDetail?.isExtPerson == true) {
            2
        } else {
            1
        }
    }

    /**
     * Dispatches a tapped app by its URL. Host miniapp opens through SchemeUtil with chat context
     * in the path. Any other URL with an appid opens the app manager for 10541 or a light app
     * otherwise. Remaining URLs go first to DelegateHelper and then to the built-in host table.
     * Analytics is tracked only when the host table runs and its branch does not return early.
     */
    fun onAppClick(chatAppClickedEvent: ChatAppClickEvent) {
        val appBean = chatAppClickedEvent.chatApp() ?: return
        var appUrl: Uri = Uri.parse(appBean.appUrl) ?: return
        if ("miniapp".equals(appUrl.host, ignoreCase = true)) {
            //小程序跳转处理
            //所有参数通过path向小程序传递
            var path = appUrl.getQueryParameter("path")
            // A null or empty path defaults to index.html, then chat parameters are appended after
            // ? or &, depending on whether the path already has a query. Example: a.html?x=1
            // becomes a.html?x=1&groupId=…&openId=…&groupType=2&fromGroupAppClick=1.
            if (path == null || path.isEmpty()) {
                path = "index.html"
            }
            path += if (path.contains("?")) "&" else "?"
            path += "groupId=" + (chatActivity.groupId ?: "") +
                    "&openId=" + (chatActivity.personDetail?.oid ?: "") +
                    "&groupType=" + chatActivity.chatGroupType +
                    "&fromGroupAppClick=1"
            // The old path parameter is removed before the new one is added, so the URL carries a
            // single path value.
            appUrl = UriUtil.removeQueryParameter(appUrl, "path").buildUpon().appendQueryParameter("path", path).build()
            SchemeUtil.openUrl(chatActivity, appUrl.toString(), null)
            return
        } else {
            var appid = appUrl.getQueryParameter("appid")

            if (!TextUtils.isEmpty(appid)) {
                if (TextUtils.equals(appid, "10541")) {
                    // 跳转轻应用管理
                    GAppManagerActivity.start(chatActivity)
                } else {
                    //打开轻应用处理
                    if (TextUtils.isEmpty(appBean.appUrl)) {
                        return
                    }
                    var menu = XtMenu()
                    appUrl = Uri.parse(appBean.appUrl)
                    menu.appid = appUrl.getQueryParameter("appid")
                    menu.name = appBean.appName
                    var openId: String?
                    var groupType = 1
                    var gCount = 0
                    // In a group chat, openId is empty and groupType comes from the group. gCount
                    // is the participant count plus one (4 participantIds give 5), or 0 when the
                    // list is null. In a one-to-one chat only openId is set and gCount stays 0.
                    if (!TextUtils.isEmpty(chatActivity.groupId)) {
                        // 群聊
                        openId = null
                        groupType = chatActivity.group?.groupType ?: 1
                        gCount = chatActivity.group?.paticipantIds?.let { it.size + 1 } ?: 0
                    } else {
                        openId = chatActivity.personDetail?.oid
                    }
                    val params = mutableMapOf<String, String>()
                    params["groupId"] = chatActivity.groupId ?: ""
                    params["openId"] = openId ?: ""
                    params["groupType"] = groupType.toString()
                    params["fromGroupAppClick"] = "1"
                    params["gType"] = groupType.toString()
                    params["gCount"] = gCount.toString()

                    // Parameters are merged into the app URL's query, then a miniapp URL with the
                    // appid as authority is built. If MiniAppLauncher declines it,
                    // LightAppUIHelper opens the app with the same query.
                    val query = UrlUtil.buildQuery(appUrl, params)
                    val lightAppUrl =
                        Uri.Builder().scheme("miniapp").authority(menu.appid).encodedQuery(query).toString()
                    if (!MiniAppLauncher.tryOpen(chatActivity, menu.appid, lightAppUrl)) {
                        LightAppUIHelper.goToApp(chatActivity, menu.appid, menu.name, query)
                    }
                }
                // Both appid branches return here, skipping the host dispatch and the analytics
                // call below.
                return
            }

            // With no appid and no host, there is nothing to dispatch.
            if (appUrl.host == null) {
                return
            }
            //判断是否是自定义支持的跳转
            val wbUserId = if (chatActivity.personDetail?.wbUserId?.isNotEmpty() == true) {
                chatActivity.personDetail?.wbUserId
            } else if (!chatActivity.publicAccountId.isNullOrEmpty()) {
                chatActivity.publicAccountId
            } else {
                chatActivity.userId
            }
            val personId = if (chatActivity.personDetail?.id?.isNotEmpty() == true) {
                chatActivity.personDetail?.id
            } else {
                chatActivity.userId
            }
            val scheme = IChatSchemeDelegate.ChatInfo(
                chatActivity.group,
                wbUserId, personId, chatActivity.personDetail?.oid
            )
            // A delegate that handles the scheme ends the flow before the built-in hosts, and
            // analytics is skipped.
            val isHandled: Boolean = DelegateHelper.parseChatScheme(chatActivity, appUrl, scheme)
            if (isHandled) {
                return
            }
            when (appUrl.host) {
                "appointTime", "makeTime" -> {
                    showAppointTimePicker()
                }
                "tracelessapp" -> {
                    chatActivity.setTracelessMode(true)
                }
                "photoapp" -> {
                    funcPanelView.hide()
                    openImagePicker()
                }
                "personalcard" -> {
                    PersonalCardHelper.selectCard(chatActivity, chatActivity.groupId, false, 107)
                }
                "atapp" -> {
                    funcPanelView.hide()
                    chatActivity.openAtSelector(false)
                }
                "smsnotifyapp" -> {
                    chatActivity.setInputMode(3)
                    chatActivity.editInput.requestFocus()
                    chatActivity.startSmsNotify()
                }
                "locationapp" -> {
                    // When location permission is missing, this only requests it under code 1006;
                    // the location is not sent in this call.
                    val permissions = Permissions.LOCATION
                    if (!PermissionUtil.hasPermissions(chatActivity, *permissions)) {
                        PermissionUtil.requestPermissions(chatActivity,
                            1006,
                            *permissions)
                    } else {
                        chatActivity.sendLocation()
                    }
                }
                "takephotoapp" -> {
                    // A failed media check returns early, which also skips analytics.
                    if (!DeviceUtil.canPickMedia()) {
                        ToastUtil.show(chatActivity, ResUtil.getString(R.string.toast_57), 1)
                        return
                    }
                    funcPanelView.hide()
                    chatActivity.takePhoto()
                }
                "fileexplorer" -> {
                    val feConfig = FEConfig()
                    feConfig.selectOne = false
                    // Allows selecting several files, up to 9, under request code 105.
                    feConfig.maxSelectCount = 9
                    feConfig.openPriorMode = OpenMode.YZJ_OWN.value
                    FileExplorerLauncher.open(chatActivity, 105, feConfig)
                }
                "videoapp" -> {
                    // If camera or audio permission is missing, both are requested under 1005.
                    // When both are held, checkVideoPermission runs a further check, and only its
                    // granted callback starts video capture with code 13; denial does nothing.
                    val videoPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    if (!PermissionUtil.hasPermissions(chatActivity, *videoPermissions)) {
                        PermissionUtil.requestPermissions(chatActivity, 1005, *videoPermissions)
                    } else {
                        chatActivity.checkVideoPermission(object : PermissionCallback {
                            override fun onPermissionsDenied(requestCode: Int, deniedList: List<String>) {
                            }

                            override fun onPermissionsGranted(requestCode: Int, grantedList: List<String>) {
                                CameraPicker.startVideo(chatActivity, 13)
                            }

                        })
                    }
                }
                "myfileapp", "enterprisedisk" -> {
                    chatActivity.openMyFiles()
                }
                else -> {
                    // 如果还没有匹配到，那么就发到总线上面
                    EventBus.post(ChatAppUnhandledEvent())
                }
            }
        }
        // Reached only from the host table path, with the app name as the label.
        StatTracker.trackEvent("im_group_app", appBean.appName)
    }

    fun onGroupChangeEvent() {
    }

    /**
     * Refreshes the current panel instance only; a later switchPanelMode discards it.
     */
    fun refreshFuncPanel() {
        //刷新群应用列表
        funcPanelView.refresh()
    }

    fun onUpdateGroupAppEvent(updateGroupAppEvent: UpdateGroupAppEvent) {
    }

    /**
     * Inner so it can reach the fragment. Its handler runs on the main looper, so both the result
     * and the delayed run happen on the UI thread.
     */
    private inner class SoftKeyboardResultReceiver(private val handler: Handler) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            Logger.debug(
                ChatInputFuncFragment.tag,
                "ChatActivity 表情/加号点击，关闭软键盘成功 resultCode=$resultCode"
            )
            // Other result codes leave the pending action stored until runPendingAction is called
            // elsewhere.
            if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                // 软键盘收起后再执行待显示功能区的操作
                handler.postDelayed({ restoreSoftKeyboardState(this@ChatInputFuncFragment) }, 200)
            }
        }

        /**
         * Runs the stored panel show and clears it.
         */
        private fun restoreSoftKeyboardState(fragment: ChatInputFuncFragment) {
            Logger.debug(
                ChatInputFuncFragment.tag,
                "ChatActivity 表情/加号点击，关闭软键盘成功，补偿调用一次onSoftKeyboardHide"
            )
            fragment.runPendingAction()
        }
    }
}
