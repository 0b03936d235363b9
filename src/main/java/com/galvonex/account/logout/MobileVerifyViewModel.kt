/*
 * Sends the SMS verification calls as JSON requests through one private send helper and reports
 * results to Kotlin callbacks. A code is first sent with a picture code and its ticket, and the
 * reply holds a flag. A resend carries that flag instead of a picture code. Verification goes to
 * one of two endpoints: deleting the account or dissolving a team. Error codes 1201 and 1203 get
 * their own handling. For other failures, resend and verify show a toast, while send passes the
 * message back as text.
 */
package com.galvonex.account.logout

import androidx.lifecycle.ViewModel
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.UrlUtils
import org.json.JSONObject

/** The SMS calls of MobileVerifyActivity: send and resend the code, then verify it. */
class MobileVerifyViewModel : ViewModel() {

    /** The flag of a sent code, or on failure the server's message ("" for a wrong picture code). */
    fun sendVerifyCode(phone: String, pictureCode: String, st: String, serviceCode: String,
                       callback: (Boolean, String) -> Unit) {
        val body = JSONObject().put("phone", phone).put("pictureCode", pictureCode).put("st", st)
            .put("serviceCode", serviceCode)
        send("/openaccess/sms/sendCode", body, object : Response.Listener<String>() {
            // The flag is read from the reply; a reply without one gives "" through optString, so
            // a success can carry an empty flag.
            override fun onSuccess(result: String?) = callback(true, JSONObject(result!!).optString("flag"))

            // 1201 maps to "". Any other error passes errorMessage, which is also "" when null.
            override fun onFail(error: NetworkException) =
                callback(false, if (error.errorCode == PICTURE_CODE_WRONG) "" else error.errorMessage.orEmpty())
        })
    }

    /** Resends with the flag of the last send; when the server wants a new picture code, needPicture runs. */
    fun resendVerifyCode(phone: String, flag: String, serviceCode: String,
                         needPicture: () -> Unit, callback: (Boolean) -> Unit) {
        val body = JSONObject().put("phone", phone).put("flag", flag).put("serviceCode", serviceCode)
        send("/openaccess/sms/resendCode", body, object : Response.Listener<String>() {
            override fun onSuccess(result: String?) = callback(true)

            override fun onFail(error: NetworkException) {
                // On 1203, needPicture runs instead of the toast, and callback(false) still
                // follows, so the caller gets both.
                if (error.errorCode == PICTURE_CODE_NEEDED) {
                    needPicture()
                } else {
                    toast(error)
                }
                // Runs after every failure, whether needPicture or the toast came first.
                callback(false)
            }
        })
    }

    fun verifyDeleteAccount(phone: String, code: String, callback: (Boolean) -> Unit) {
        verify("/openaccess/account/verifyDeleteAccount", JSONObject().put("phone", phone).put("code", code), callback)
    }

    fun verifyDissolveTeam(networkId: String, phone: String, code: String, callback: (Boolean) -> Unit) {
        verify("/openaccess/account/verifyDissolveTeam",
            JSONObject().put("networkId", networkId).put("phone", phone).put("code", code), callback)
    }

    /**
     * Shared by both verify calls: any failure is toasted and reported as false. Success depends
     * only on the request not failing, and the reply body is ignored.
     */
    private fun verify(path: String, body: JSONObject, callback: (Boolean) -> Unit) {
        send(path, body, object : Response.Listener<String>() {
            override fun onSuccess(result: String?) = callback(true)

            override fun onFail(error: NetworkException) {
                toast(error)
                callback(false)
            }
        })
    }

    /**
     * Uses the application context, since this ViewModel holds no activity.
     */
    private fun toast(error: NetworkException) =
        ToastUtils.show(MelvenixApplication.getContext(), error.errorMessage)

    private fun send(path: String, body: JSONObject, listener: Response.Listener<String>) {
        NetManager.getInstance().sendRequest(object : PureJSONRequest<String>(UrlUtils.buildUrl(path), listener) {
            // The body is the caller's JSONObject, turned into a string when the request asks for
            // it.
            override fun getPureJSON(): String = body.toString()

            // parse turns a null body into "".
            override fun parse(data: String?): String = data ?: ""
        })
    }

    companion object {
        /**
         * Server error codes, compared against NetworkException.errorCode.
         */
        const val PICTURE_CODE_WRONG = 1201
        const val PICTURE_CODE_NEEDED = 1203
    }
}
