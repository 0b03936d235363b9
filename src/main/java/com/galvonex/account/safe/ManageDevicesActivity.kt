/*
 * Shows the user's devices in a list and lets them log devices out or delete them. onCreate sets
 * the layout, builds the adapter in initView, then observes the view model and triggers the first
 * load. That order matters because the observer writes into the adapter, which must already exist.
 * The title bar's right button switches the adapter in and out of edit mode. In edit mode the
 * delete icon leads to handleDeviceClick, and the logout label opens a bottom sheet. Each logout
 * or delete result, whether it succeeds or fails, is followed by a fresh load of the list.
 */
package com.galvonex.account.safe

import actionsheet.ActionItem
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.SwipeBackActivity
import com.wens.galvonex.client.R
import com.galvonex.ui.action.CommActionBottomDialog
import com.dornemex.eas.eclite.support.dialog.DialogUtils
import common.CollectionUtils2
import common.ToastUtil

class ManageDevicesActivity : SwipeBackActivity() {

    private lateinit var rvDevices: RecyclerView
    private lateinit var trustDevicesAdapter: TrustDevicesAdapter

    /**
     * Created lazily on first use, after the activity exists, through ViewModelProvider, which
     * returns the same view model instance for this activity while it is retained.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[ManageDevicesViewModel::class.java]
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setTopTitle(R.string.ext_161)
        titleBar.setRightBtnText(R.string.edit)
        // The click handler reads the adapter's mode flag at click time rather than keeping a copy
        // here.
        titleBar.topRightBtn.setOnClickListener {
            toggleEditMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_manage_devices)
        initActionBar(this)
        initView()
        observeDevices()
    }

    private fun observeDevices() {
        // Observed with the activity as lifecycle owner. Each emission replaces the adapter's
        // whole list with a mutable copy.
        viewModel.getDevicesLiveData().observe(this) { devices ->
            trustDevicesAdapter.updateDevices(devices.toMutableList())
        }

        // The load starts after the observer is registered, so the first result reaches the
        // adapter.
        viewModel.loadDevices()
    }

    fun initView() {
        rvDevices = findViewById(R.id.rv_devices)

        trustDevicesAdapter = TrustDevicesAdapter(
            editMode = false,
            onLogoutClickListener = { device ->
                showLogoutDialog(device.deviceId ?: "")
            },
            onDeleteClickListener = { device ->
                handleDeviceClick(device)
            }
        )
        rvDevices.adapter = trustDevicesAdapter
    }

    /**
     * The adapter's flag is the single source of truth. The button reads Done while editing and
     * Edit otherwise.
     */
    private fun toggleEditMode() {
        if (trustDevicesAdapter.isEditMode()) {
            titleBar.setRightBtnText(getString(R.string.edit))
            trustDevicesAdapter.setEditMode(false)
        } else {
            titleBar.setRightBtnText(getString(R.string.done))
            trustDevicesAdapter.setEditMode(true)
        }
    }

    private fun handleDeviceClick(device: UserDeviceEntity) {
        // Untrusted devices are deleted at once with no confirmation. Trusted devices first get a
        // dialog. A null deviceId means no request is sent on either path.
        if (!device.isTrustedDevice) {
            device.deviceId?.let { deleteDevice(it) }
        } else {
            // For a trusted device, whether it is online picks both the warning text and the
            // confirm label; for example, an online device gets the delete-and-logout wording.
            val message = if (device.isOnline) {
                getString(R.string.device_delete_logout_hint)
            } else {
                getString(R.string.ext_187)
            }

            val leftStr = CollectionUtils2.getString(R.string.btn_dialog_cancel)
            val rightStr = if (device.isOnline) {
                getString(R.string.device_delete_logout)
            } else {
                CollectionUtils2.getString(R.string.btn_dialog_ok)
            }

            // The delete runs only from the dialog's trailing callback.
            DialogUtils.showDialog(
                this,
                null,
                message,
                leftStr,
                null,
                rightStr
            ) { _ ->
                device.deviceId?.let { deleteDevice(it) }
            }
        }
    }

    private fun showLogoutDialog(deviceId: String) {
        val actions = mutableListOf(
            ActionItem(
                getString(R.string.feature_setting_logout_text),
                R.color.fc4,
                null,
                0,
                null
            )
        )

        // The callback ignores its arguments, so tapping any item in the sheet sends the logout.
        CommActionBottomDialog.newInstance()
            .setOnItemClickListener { _, _ ->
                viewModel.logoutDevice(deviceId) { success ->
                    viewModel.loadDevices()
                    if (success) {
                        ToastUtil.showToastRes(this, R.string.device_logout_success)
                    }
                }
            }
            .setTitle(getString(R.string.device_logout_hint))
            .setItems(actions)
            .show(
                supportFragmentManager, ManageDevicesActivity::class.java.simpleName
            )
    }

    private fun deleteDevice(deviceId: String) {
        // Same pattern as logout: reload on every outcome, and show the success toast only when
        // the delete succeeded.
        viewModel.deleteDevice(deviceId) { success ->
            viewModel.loadDevices()
            if (success) {
                ToastUtil.showToastRes(this, R.string.device_delete_success)
            }
        }
    }
}
