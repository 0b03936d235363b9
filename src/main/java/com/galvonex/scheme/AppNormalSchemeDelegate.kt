/*
 * Handles the copyText scheme host. It reads the content query parameter, passes it through
 * JsonUtils.optString, copies the result to the clipboard and shows a success toast.
 */
package com.galvonex.scheme

import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import com.wens.galvonex.client.R
import com.galvonex.delegate.INormalSchemeDelegate
import com.melvenix.android.util.ClipboardUtils
import com.melvenix.android.util.ToastUtils
import com.galvonex.utils.JsonUtils

@Service(function = [INormalSchemeDelegate::class])
class AppNormalSchemeDelegate : INormalSchemeDelegate {
    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean {
        val isCopyTextScheme = TextUtils.equals(uri.host, "copyText")
        // For any other host the content is null, so nothing is copied and the method returns
        // false.
        val content = (if (isCopyTextScheme) uri else null)?.getQueryParameter("content")
        // A null result from optString also ends in false.
        JsonUtils.optString(content)?.let {
            ClipboardUtils.copyText(fragmentActivity, it)
            ToastUtils.show(fragmentActivity, R.string.toast_copy_text_success)
            return true
        }
        return false
    }

}
