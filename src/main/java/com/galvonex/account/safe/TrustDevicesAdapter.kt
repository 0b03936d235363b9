/*
 * Renders each UserDeviceEntity as a row. Which labels and controls appear depends on the device's
 * trust, online, current-device and type fields, plus one edit-mode flag shared by all rows.
 * updateDevices and setEditMode both replace state and redraw every row. Taps on the delete icon
 * and the logout label go back to the activity through the two optional lambdas. Delete taps are
 * passed on only while edit mode is on.
 */
package com.galvonex.account.safe

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wens.galvonex.client.R
import common.CollectionUtils2
import device.DeviceNameUtils

/**
 * @description 信任设备列表适配器
 */
class TrustDevicesAdapter(
    private var userDeviceList: List<UserDeviceEntity> = arrayListOf(),
    private var editMode: Boolean = false,
    private val onLogoutClickListener: ((UserDeviceEntity) -> Unit)? = null,
    private val onDeleteClickListener: ((UserDeviceEntity) -> Unit)? = null
) :
    RecyclerView.Adapter<TrustDevicesAdapter.SelectedViewHolder>() {


    /**
     * Looks up each child view once per inflated row, so binding does no further view searches.
     */
    class SelectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceLogo: ImageView = itemView.findViewById(R.id.iv_device_logo)
        val deviceName: TextView = itemView.findViewById(R.id.tv_device_name)
        val deviceVersion: TextView = itemView.findViewById(R.id.tv_device_version)
        val loginTime: TextView = itemView.findViewById(R.id.tv_login_time)
        val trustLabel: TextView = itemView.findViewById(R.id.tv_trust)
        val currentDeviceLabel: TextView = itemView.findViewById(R.id.tv_current_device)
        val logoutLabel: TextView = itemView.findViewById(R.id.tv_device_logout)
        val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete)
        val contentLayout: FrameLayout = itemView.findViewById(R.id.fl_content)
        val divider: View = itemView.findViewById(R.id.view_divider)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDevices(data: List<UserDeviceEntity>) {
        // Keeps the given list reference as it is; the activity passes a fresh copy on each
        // update.
        this.userDeviceList = data
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(isEdit: Boolean) {
        // Every row is redrawn because edit mode changes the delete icon, the content visibility
        // and the click handling on all rows that are not the current device.
        editMode = isEdit
        notifyDataSetChanged()
    }

    /**
     * Read by the activity's title button to decide which way to toggle.
     */
    fun isEditMode() = editMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trust_device, parent, false)
        return SelectedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SelectedViewHolder, position: Int) {
        val item = userDeviceList[position]
        // Matching is case-sensitive. ANDROID and IOS share the phone icon, and MAC and WINDOWS
        // share the PC icon. UNKNOWN, any other value and null all fall to the unknown icon.
        when (item.deviceType) {
            "ANDROID" -> {
                holder.deviceLogo.setImageResource(R.drawable.ic_device_phone)
            }

            "IOS" -> {
                holder.deviceLogo.setImageResource(R.drawable.ic_device_phone)
            }

            "MAC" -> {
                holder.deviceLogo.setImageResource(R.drawable.ic_device_pc)
            }

            "WEB" -> {
                holder.deviceLogo.setImageResource(R.drawable.ic_device_web)
            }

            "UNKNOWN" -> {
                holder.deviceLogo.setImageResource(R.drawable.ic_device_unknow)
            }

            "WINDOWS" -> {
                holder.deviceLogo.setImageResource(R.drawable.ic_device_pc)
            }

            else -> {
                holder.deviceLogo.setImageResource(R.drawable.ic_device_unknow)
            }
        }
        holder.deviceName.text = DeviceNameUtils.formatDeviceName(holder.deviceName.context, item.deviceName)
        holder.deviceVersion.text = CollectionUtils2.formatString(R.string.device_os, item.deviceOs)
        holder.loginTime.text = CollectionUtils2.formatString(R.string.device_login_time, item.loginTime)

        // Trusted rows show the trust label. Untrusted WEB rows show the cannot-delete label in a
        // different color. All other untrusted rows hide the label.
        if (item.isTrustedDevice) {
            holder.trustLabel.setText(R.string.device_trust)
            holder.trustLabel.setTextColor(holder.trustLabel.resources.getColor(R.color.fc7))
            holder.trustLabel.visibility = View.VISIBLE
        } else {
            if ("WEB" == item.deviceType) {
                holder.trustLabel.setText(R.string.device_trust_cant_delete)
                holder.trustLabel.setTextColor(holder.trustLabel.resources.getColor(R.color.fc3))
                holder.trustLabel.visibility = View.VISIBLE
            } else {
                holder.trustLabel.visibility = View.GONE
            }
        }

        // These three views are reset to GONE on every bind because holders are recycled. Without
        // the reset, a row could keep a label shown for the device it displayed earlier.
        holder.deleteIcon.visibility = View.GONE
        holder.currentDeviceLabel.visibility = View.GONE
        holder.logoutLabel.visibility = View.GONE
        // The current device never shows the logout or delete controls, and its content stays
        // visible even in edit mode.
        if (item.isThis) {
            holder.currentDeviceLabel.visibility = View.VISIBLE
            holder.contentLayout.visibility = View.VISIBLE
        } else {
            if (item.isOnline) {
                holder.logoutLabel.visibility = View.VISIBLE
            }
            // In edit mode the content area is swapped for the delete icon. WEB rows get a
            // disabled icon, and a disabled view does not fire its click listener, so those rows
            // cannot be deleted.
            if (editMode) {
                holder.contentLayout.visibility = View.GONE
                holder.deleteIcon.visibility = View.VISIBLE
                holder.deleteIcon.isEnabled = "WEB" != item.deviceType
            } else {
                holder.contentLayout.visibility = View.VISIBLE
            }
        }

        // Listeners are set again on each bind so they hold this position's item rather than one
        // from an earlier binding of the recycled holder.
        holder.deleteIcon.setOnClickListener { dispatchDeleteClick(item, it) }
        holder.logoutLabel.setOnClickListener { dispatchLogoutClick(item, it) }
        // Only the last row hides its divider; for example, with three devices, only position 2
        // hides it. Full redraws on each update keep this correct when the list length changes.
        if (position == itemCount - 1) {
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }
    }

    private fun dispatchLogoutClick(device: UserDeviceEntity, view: View) {
        onLogoutClickListener?.invoke(device)
    }

    private fun dispatchDeleteClick(device: UserDeviceEntity, view: View) {
        // Checks the adapter's current flag, not the one at bind time, so a tap after leaving edit
        // mode is ignored.
        if (this.editMode) {
            onDeleteClickListener?.invoke(device)
        }
    }

    override fun getItemCount(): Int {
        return this.userDeviceList.size
    }

}
