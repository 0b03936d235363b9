/*
 * Screen for editing a contact remark. It reads the current text and a remark id from the
 * "remarks" and "id" intent extras, and shows a clear button while the input has text. The title
 * bar's save button sends the trimmed text through ContactService.updateRemark in lifecycleScope.
 * If the response reports success, it records an analytics event, updates ContactRemarksManager,
 * returns the text as the "remarks" result with RESULT_OK and finishes. If it does not, it shows a
 * toast and stays open. The progress dialog shown before the call is dismissed after either
 * outcome.
 */
package com.galvonex.contact.xtuserinfo

import com.melvenix.android.util.ProgressDialogHelper
import com.dornemex.eas.eclite.ui.utils.StringUtils2 as StringUtils
import com.melvenix.android.util.ToastUtils
import common.CollectionUtils2
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.ui.SwipeBackActivity
import com.wens.galvonex.client.R
import com.galvonex.contact.services.model.ContactRemark
import com.galvonex.contact.status.ContactRemarksManager
import ds.ServiceRegistry
import es.ApiResult
import kotlinx.coroutines.launch
import lk.ContactService
import com.melvenix.android.util.AnalyticsHelper

/**
 * 修改备注页面
 */
class XTUserInfoRemarkEditActivity : SwipeBackActivity() {


    /**
     * Stays empty when the "id" extra is absent, and is then sent as is to updateRemark.
     */
    private var remarkId = ""

    private lateinit var rClear: View
    private lateinit var rText: EditText

    private val contactService: ContactService by lazy {
        ServiceRegistry.getService(ContactService::class.java)
    }


    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setRightBtnText(R.string.btn_save)
        titleBar.setTopTitle(R.string.user_info_modify_remarks)
        titleBar.setTopRightClickListener { saveRemark() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_info_remarks)
        initActionBar(this)

        // Must run after setContentView, because the lateinit views are looked up by id in the
        // inflated layout.
        bindViews()

        initRemarkInput()
    }

    private fun bindViews() {
        rClear = findViewById(R.id.remarks_clear)
        rText = findViewById(R.id.remarks_text)
        intent.getStringExtra("remarks").orEmpty().let {
            rText.setText(it)
            rText.setSelection(it.length)
        }
        // The initial text is set before initRemarkInput registers the watcher, so the clear
        // button's first visibility has to be set here by hand.
        if (rText.text.isNotEmpty()) rClear.visibility = View.VISIBLE
        intent.getStringExtra("id")?.let { remarkId = it }
    }

    private fun initRemarkInput() {
        rClear.setOnClickListener {
            // Clearing fires the watcher, which hides the button. INVISIBLE keeps its layout
            // space.
            rText.setText("")
        }
        rText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (editable.toString().isNotEmpty()) {
                    rClear.visibility = View.VISIBLE
                } else {
                    rClear.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

        })
    }

    private fun saveRemark() {
        ProgressDialogHelper.getInstance()
            .show(this, CollectionUtils2.getString(R.string.extfriend_remark_saving))
        // Trimming means input of only spaces is saved as an empty remark and logged with
        // analytics value "0".
        val remarks = rText.text.toString().trim()
        lifecycleScope.launch {
            when (val result = contactService.updateRemark(
                remarkId,
                remarks
            )) {
                is ApiResult.Success -> {
                    // An ApiResult.Success can still carry success false. That case gets the
                    // generic toast and the screen stays open.
                    if (result.data.success) {
                        AnalyticsHelper.trackEvent(
                            "org_person_remark",
                            if (StringUtils.isEmpty(remarks)) "0" else "1"
                        )
                        ContactRemarksManager.updateRemarks(
                            listOf(
                                ContactRemark(
                                    remarkId,
                                    remarks
                                )
                            )
                        )
                        Intent().apply {
                            this.putExtra("remarks", remarks)
                            // The result is set before finish so the calling screen receives the
                            // saved text.
                            setResult(RESULT_OK, this)
                        }
                        finish()
                    } else {
                        ToastUtils.show(this@XTUserInfoRemarkEditActivity, getString(R.string.ext_128))
                    }
                }
                is ApiResult.Failure -> {
                    ToastUtils.show(this@XTUserInfoRemarkEditActivity, result.exception.errorMessage)
                }
            }
            ProgressDialogHelper.getInstance().dismiss()
        }
    }


}
