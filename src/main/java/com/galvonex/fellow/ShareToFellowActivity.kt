package com.galvonex.fellow

import account.AccountManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.wens.galvonex.client.R
import com.galvonex.web.ui.WebActivity
import com.galvonex.web.ui.WebParams
import common.SchemeParamsFactory
import common.ToastUtil
import logging.Logger

class ShareToFellowActivity : WebActivity() {

    private val logTag = ShareToFellowActivity::class.java.simpleName

    // Set when the user is not logged in; the page closes right after it is set up.
    private var pendingFinish = false

    override fun initLayout() {
        super.initLayout()
        if (pendingFinish) {
            // The isFinishing check skips a second finish if the page is already closing by the
            // time this delayed task runs.
            Handler().postDelayed({ if (!isFinishing) finish() }, 50L)
        }
    }

    override fun getWebParams(intentValue: Intent?): WebParams {
        if (!AccountManager.isLoggedIn()) {
            // When not logged in, this still returns the parent's params, and the flag makes
            // initLayout close the page.
            pendingFinish = true
            ToastUtil.show(R.string.personcontact_select_login_first)
            return super.getWebParams(intentValue)
        }
        val content = intentValue?.getStringExtra(Intent.EXTRA_TEXT)
        Logger.e(logTag, "getWebParams : $content")
        val mapParams = Bundle()
        mapParams.putString("source", "shareColleague")
        mapParams.putString("from", getString(io.agora.rtc.R.string.app_name))
        mapParams.putString("type", "text")
        // A missing EXTRA_TEXT is sent as an empty string, not null.
        mapParams.putString("content", content ?: "")
        return WebParams.Builder()
                .setAppId("10171")
                .setUrlParams(SchemeParamsFactory.toParams(null, mapParams))
                .create()
    }
}
