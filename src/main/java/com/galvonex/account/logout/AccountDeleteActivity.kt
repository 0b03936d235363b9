/*
 * Shows the account-deletion screen: the checkbox listener enables the delete button when the box
 * is ticked and disables it when cleared, and part of the agreement text is a link that opens the
 * cancellation agreement as a web page. Pressing delete asks AccountService whether the account
 * can be deleted while a progress dialog is shown. On success a confirmation dialog appears, and
 * continuing from it starts MobileVerifyActivity with the delete-account service code. When that
 * screen returns RESULT_OK, this activity finishes. onCreate must call initView after
 * setContentView, because initView looks up the views that fill the lateinit fields.
 */
package com.galvonex.account.logout

import common.CollectionUtils2
import com.melvenix.android.util.ProgressDialogHelper
import com.melvenix.android.util.ToastUtils
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.UrlUtils
import com.wens.galvonex.client.R
import com.galvonex.account.domain.SmsTemplate
import com.galvonex.language.LanguageManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams
import ds.ServiceRegistry
import es.ApiResult
import com.melvenix.android.util.Logger
import kotlinx.coroutines.launch
import lk.AccountService
import span.LinkSpan
import vt.ServiceLocator

class AccountDeleteActivity : SwipeBackActivity() {
    private lateinit var agreementView: TextView
    private lateinit var deleteButton: Button
    private lateinit var agreeCheckBox: CheckBox

    /**
     * Resolved from ServiceRegistry on first use, which is the first delete click.
     */
    private val service: AccountService by lazy {
        ServiceRegistry.getService(AccountService::class.java)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setTopTitle(R.string.act_account_delete)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_account_delete)
        initActionBar(this)
        initView()
    }

    /**
     * The check runs in lifecycleScope, so the coroutine is tied to this activity's lifecycle. The
     * progress dialog shown before launch is dismissed after either result branch.
     */
    private fun onDeleteClicked(activity: AccountDeleteActivity, view: View) {
        ProgressDialogHelper.getInstance().show(activity)
        activity.lifecycleScope.launch {
            when (val result = activity.service.checkAccountDeletable()) {
                is ApiResult.Success -> {
                    activity.showConfirmDialog()
                }

                is ApiResult.Failure -> {
                    val exception: NetworkException = result.exception
                    // This one error code shows the cannot-delete hint in a message dialog. Every
                    // other failure shows the server's error message as a toast.
                    if (exception.errorCode == 1_602_003) {
                        CommonDialog.showMessage(
                            activity,
                            CollectionUtils2.getString(R.string.act_account_delete_cannot_delete_hint)
                        )
                    } else {
                        ToastUtils.show(activity, exception.errorMessage)
                    }
                }
            }

            ProgressDialogHelper.getInstance().dismiss()
        }
    }

    /**
     * The clicked text s is not used. The link always opens the same page, whose URL
     * UrlUtils.buildUrl builds from a relative path, with sharing and the menu turned off and the
     * title shown.
     */
    private fun onAgreementClicked(activity: AccountDeleteActivity, s: String) {
        LightAppUIHelper.goToWeb(
            activity,
            WebParams.Builder()
                .setUrl(UrlUtils.buildUrl("/public/agreement/cancellation-agreement.html"))
                .setTitle(activity.getString(R.string.act_account_delete_agreement))
                .setShareEnabled(false)
                .setMenuEnabled(false)
                .setFullScreen(false)
                .setShowTitle(true)
        )
    }

    /**
     * The negative button has no listener and only closes the dialog. The positive button moves on
     * to phone verification.
     */
    private fun showConfirmDialog() {
        CommonDialog.Builder(this)
            .setTitle(R.string.act_account_delete_dialog_title)
            .setNegativeButton(R.string.act_account_delete_dialog_not, null)
            .setPositiveButton(R.string.act_account_delete_dialog_continue, { _, _ ->
                startMobileVerify(this)
            })
            .setPositiveButtonColor(R.color.fc4)
            .show()
    }

    /**
     * Passes only the delete-account service code, so MobileVerifyActivity takes its
     * delete-account branch and needs no network id. Any result other than RESULT_OK leaves this
     * screen open.
     */
    private fun startMobileVerify(activity: AccountDeleteActivity) {
        val bundle = Bundle()
        bundle.putString(
            MobileVerifyActivity.EXTRA_SERVICE_CODE,
            SmsTemplate.DELETE_ACCOUNT.serviceCode
        )
        ServiceLocator.startForResult(
            activity,
            MobileVerifyActivity.PATH,
            bundle,
            object : ServiceLocator.ResultListener {
                override fun onResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        Logger.info("yzj-account", "delete account success, wait cmd kick out")
                        activity.finish()
                    }
                }
            })
    }

    fun initView() {
        deleteButton = findViewById(R.id.btn_delete_account)
        deleteButton.setOnClickListener { view ->
            onDeleteClicked(this, view)
        }

        agreeCheckBox = findViewById(R.id.cb_agree)
        agreeCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onAgreeCheckedChanged(this, buttonView, isChecked)
        }

        agreementView = findViewById(R.id.tv_account_delete_agreement)
        val agreementStr = agreementView.text.toString()
        val builder = SpannableStringBuilder(agreementStr)
        val startIndex: Int
        val endIndex: Int
        if (LanguageManager.getDeviceLanguage().startsWith("en")) {
            startIndex = agreementStr.indexOf("canc")
            endIndex = agreementStr.indexOf("ment") + 4
        } else {
            startIndex = agreementStr.indexOf("《")
            endIndex = agreementStr.indexOf("》") + 1
        }
        val linkSpan = LinkSpan(
            agreementStr,
            ResourcesCompat.getColor(resources, R.color.fc18, null),
            object : LinkSpan.LinkClickListener {
                override fun onLinkClicked(content: String) {
                    onAgreementClicked(this@AccountDeleteActivity, content)
                }
            },
            false
        )
        builder.setSpan(linkSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod lets the TextView pass taps on to the span. The builder carrying the
        // span then replaces the view's text.
        agreementView.movementMethod = LinkMovementMethod.getInstance()
        agreementView.text = builder
    }

    /**
     * Only isChecked is used, and it directly mirrors onto the delete button's enabled state.
     */
    private fun onAgreeCheckedChanged(
        activity: AccountDeleteActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        activity.deleteButton.isEnabled = isChecked
    }
}
