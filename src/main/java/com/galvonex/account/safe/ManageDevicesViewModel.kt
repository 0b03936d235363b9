/*
 * Holds the device list for the screen and sends the three device requests through NetManager.
 * loadDevices publishes the server's list into LiveData. logoutDevice and deleteDevice report only
 * a success flag through the caller's lambda, using small listener classes that also toast the
 * error message on failure. The device list is the only state kept here; the other two calls
 * return their outcome solely through their callbacks.
 */
package com.galvonex.account.safe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvenix.android.config.MelvenixApplication
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import common.ToastUtil

/**
 * @description 管理设备ViewModel
 */
class ManageDevicesViewModel : ViewModel() {

    /**
     * Mutable inside the view model only; getDevicesLiveData exposes it read-only to the activity.
     */
    private val devicesLiveData = MutableLiveData<List<UserDeviceEntity>>()

    /**
     * 加载设备列表
     */
    fun loadDevices() {
        NetManager.getInstance().sendRequest(
            GetUserDevicesRequest(object : Response.Listener<List<UserDeviceEntity>>() {
                override fun onSuccess(result: List<UserDeviceEntity>?) {
                    // A null or empty result leaves the LiveData unchanged, so observers keep
                    // showing the last list they received.
                    if (!result.isNullOrEmpty()) {
                        devicesLiveData.value = result
                    }
                }

                override fun onFail(exception: NetworkException) {
                    // Uses the application context because the view model holds no activity
                    // reference.
                    ToastUtil.showToast(MelvenixApplication.getContext(), exception.errorMessage)
                }
            })
        )
    }

    fun logoutDevice(deviceId: String, onSuccessListener: (Boolean) -> Unit) {
        NetManager.getInstance().sendRequest(
            LogoutUserDeviceRequest(
                deviceId,
                LogoutDeviceCallback(onSuccessListener)
            )
        )
    }

    fun deleteDevice(deviceId: String, onSuccessListener: (Boolean) -> Unit) {
        NetManager.getInstance().sendRequest(
            DeleteUserDeviceRequest(
                deviceId,
                DeleteDeviceCallback(onSuccessListener)
            )
        )
    }

    /**
     * Typed as LiveData so callers can observe the list but cannot post to it.
     */
    fun getDevicesLiveData(): LiveData<List<UserDeviceEntity>> = devicesLiveData

    /**
     * The response type is Void, so only success or failure is passed on. On failure the caller
     * gets false before the error toast is shown.
     */
    private class DeleteDeviceCallback(private val onSuccessListener: (Boolean) -> Unit) :
        Response.Listener<Void>() {
        override fun onSuccess(result: Void?) {
            onSuccessListener.invoke(true)
        }

        override fun onFail(exception: NetworkException) {
            onSuccessListener.invoke(false)
            ToastUtil.showToast(MelvenixApplication.getContext(), exception.errorMessage)
        }
    }

    /**
     * Identical in shape to DeleteDeviceCallback and kept as a separate type for the logout
     * request.
     */
    private class LogoutDeviceCallback(private val onSuccessListener: (Boolean) -> Unit) :
        Response.Listener<Void>() {
        override fun onSuccess(result: Void?) {
            onSuccessListener.invoke(true)
        }

        override fun onFail(exception: NetworkException) {
            onSuccessListener.invoke(false)
            ToastUtil.showToast(MelvenixApplication.getContext(), exception.errorMessage)
        }
    }
}
