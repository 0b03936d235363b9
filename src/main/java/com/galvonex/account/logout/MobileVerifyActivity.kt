/*
 * Verifies the user's bound phone with an SMS code before deleting an account or dissolving a
 * team, as chosen by the service-code extra, and returns RESULT_OK to the caller when verification
 * succeeds. The first send goes through a picture-code dialog. A successful send stores the
 * returned flag in sendFlag, and later sends go through resendVerifyCode with that flag. Each
 * successful send starts a 60-second countdown in CountDownHelper, which keeps the send text
 * disabled until it finishes. onCreate must run initView before initListener and initData, since
 * both use the lateinit views.
 */
package com.galvonex.account.logout

import com.melvenix.android.util.ProgressDialogHelper
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.ui.SwipeBackActivity
import com.wens.galvonex.client.R
import com.galvonex.account.domain.SmsTemplate
import com.galvonex.account.login.view.VerifyByPictureCodeDialog
import com.galvonex.ui.dialog.CommonDialog
import tf.CountDownHelper
import common.CollectionUtils2
import common.ToastUtil

/**
 * Des: 手机号验证页面,用于注销账号、注销组织时验证手机号
 */
@Router(uri = MobileVerifyActivity.PATH)
class MobileVerifyActivity : SwipeBackActivity() {

    private lateinit var phoneHintView: TextView
    private lateinit var phoneView: TextView
    private lateinit var codeEdit: EditText
    private lateinit var sendView: TextView
    private lateinit var okButton: Button

    // 注销账号或注销组织
    private var serviceCode = ""

    // 组织Id,注销组织时需要传
    private var networkId = ""

    //手机号
    private var bindPhone = ""

    // 发送验证码所需的参数
    private var sendFlag: String = ""

    /**
     * Obtained through ViewModelProvider, so the same instance is kept across configuration
     * changes of this activity.
     */
    private val viewModel: MobileVerifyViewModel by lazy {
        ViewModelProvider(this).get(MobileVerifyViewModel::class.java)
    }

    /**
     * Each tick writes the tick value into the send-time string in a muted color. onFinish
     * re-enables the send text as a resend link in the theme color.
     */
    private val countDownListener = object : CountDownHelper.Listener {
        override fun onTick(time: Long) {
            sendView.text =
                String.format(getString(R.string.act_mobile_verify_send_time), time)
            sendView.setTextColor(CollectionUtils2.getColor(R.color.fc2))
        }

        override fun onFinish() {
            sendView.isEnabled = true
            sendView.text = getString(R.string.act_mobile_verify_resend)
            sendView.setTextColor(CollectionUtils2.getColor(R.color.theme_fc18))
        }

    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setTopTitle(R.string.act_mobile_verify)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mobile_verify)
        initActionBar(this)
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown started by startCountDown, whose listener updates this activity's
        // views.
        CountDownHelper.cancel()
    }

    /**
     * An empty service code, or a bound phone that is empty after trimming, finishes the screen;
     * the phone case also shows a toast.
     */
    fun initData() {
        serviceCode = intent.getStringExtra(EXTRA_SERVICE_CODE).orEmpty()
        networkId = intent.getStringExtra(EXTRA_NETWORK_ID).orEmpty()
        if (TextUtils.isEmpty(serviceCode)) {
            finish()
        }

        bindPhone = UserPrefs.getBindPhone().trim()
        if (TextUtils.isEmpty(bindPhone)) {
            ToastUtil.showToastRes(this, R.string.personcontatselect_bindphone_title)
            finish()
        }
        phoneView.text = bindPhone

        // When CountDownHelper reports a countdown already running, startCountDown disables the
        // send text and attaches this screen's listener.
        if (CountDownHelper.isCounting()) {
            startCountDown()
        }
    }

    fun initListener() {
        codeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The confirm button is enabled only while the code field is non-empty. The code
                // itself is trimmed on click.
                okButton.isEnabled = s.isNotEmpty()
            }
        })
        // An empty sendFlag means no send has succeeded yet, or the flag was cleared by
        // resendVerifyCode's first callback. In that case the picture-code dialog comes first.
        sendView.setOnClickListener {
            if (TextUtils.isEmpty(sendFlag)) {
                showPictureCodeDialog()
            } else {
                resendVerifyCode()
            }
        }

        okButton.setOnClickListener {
            ProgressDialogHelper.getInstance().show(this)
            val verifyCode = codeEdit.text.toString().trim()
            // Both verify calls share this callback. It dismisses the progress dialog and, on
            // success, sets RESULT_OK and finishes, which is the result AccountDeleteActivity's
            // listener waits for.
            val callback: (success: Boolean) -> Unit = { success ->
                ProgressDialogHelper.getInstance().dismiss()
                if (success) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            // Dissolving a team also sends networkId from the extras. Deleting an account sends
            // only the phone and the code.
            if (serviceCode == SmsTemplate.DISSOLVE_TEAM.serviceCode) {
                viewModel.verifyDissolveTeam(networkId, bindPhone, verifyCode, callback)
            } else if (serviceCode == SmsTemplate.DELETE_ACCOUNT.serviceCode) {
                viewModel.verifyDeleteAccount(bindPhone, verifyCode, callback)
            }
        }
    }

    fun initView() {
        phoneHintView = findViewById(R.id.tv_phone_hint)
        phoneView = findViewById(R.id.tv_phone)
        codeEdit = findViewById(R.id.et_code)
        sendView = findViewById(R.id.tv_send)
        okButton = findViewById(R.id.btn_ok)
    }

    /**
     * 60_000L is 60 seconds in milliseconds. The send text stays disabled until the listener's
     * onFinish re-enables it.
     */
    private fun startCountDown() {
        sendView.isEnabled = false
        CountDownHelper.start(60_000L, countDownListener)
    }

    /**
     * The dialog supplies st and the picture code. On success, the returned flag becomes sendFlag
     * and the countdown starts. On failure, a non-empty flag is shown as a message in place of the
     * dialog, while an empty one only refreshes the picture code for another try.
     */
    private fun showPictureCodeDialog() {
        VerifyByPictureCodeDialog.newInstance().setOnVerifyListener { dialog, st, pictureCode ->
            ProgressDialogHelper.getInstance().show(this)
            viewModel.sendVerifyCode(bindPhone, pictureCode, st, serviceCode) { success, flag ->
                ProgressDialogHelper.getInstance().dismiss()
                if (success) {
                    dialog.dismiss()
                    sendFlag = flag
                    startCountDown()
                } else {
                    if (!TextUtils.isEmpty(flag)) {
                        dialog.dismiss()
                        CommonDialog.showMessage(this, flag)
                    } else {
                        dialog.refreshPictureCode()
                    }
                }
            }
        }.showNow(supportFragmentManager, MobileVerifyActivity::class.simpleName)
    }

    /**
     * The first lambda clears sendFlag and reopens the picture-code dialog. The second dismisses
     * the progress dialog and restarts the countdown when its boolean is true.
     */
    private fun resendVerifyCode() {
        ProgressDialogHelper.getInstance().show(this)
        viewModel.resendVerifyCode(bindPhone, sendFlag, serviceCode, {
            sendFlag = ""
            showPictureCodeDialog()
        }, {
            ProgressDialogHelper.getInstance().dismiss()
            if (it) {
                startCountDown()
            }
        })
    }

    companion object {
        const val PATH = "cloudhub://common/mobileVerify"

        const val EXTRA_SERVICE_CODE = "extra_service_code"
        const val EXTRA_NETWORK_ID = "extra_networkId"
    }
}
