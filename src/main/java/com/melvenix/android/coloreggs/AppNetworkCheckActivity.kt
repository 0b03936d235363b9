package com.melvenix.android.coloreggs

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melvenix.android.ui.SwipeBackActivity
import com.wens.galvonex.client.R
import com.galvonex.networksdk.network.NetManager
import com.galvonex.web.ui.LightAppUIHelper
import com.yuyh.jsonviewer.library.JsonRecyclerView
import config.UrlConfig
import span.LinkSpan
import common.CollectionUtils2

/**
 * @description: 网络地址检查
 */
class AppNetworkCheckActivity : SwipeBackActivity() {

    private val domain: String = UrlConfig.host.replace("https://", "")

    /**
     * Read once when the activity is constructed; if null, the string template prints "null" and
     * no IP link is created.
     */
    private val bestIp: String? = NetManager.getInstance().yzjBestIP

    private var checkListText: TextView? = null

    private var jsonConsole: JsonRecyclerView? = null

    private var resultImage: ImageView? = null

    /**
     * The two newlines leave a blank line before the divider that onCreate appends next.
     */
    private fun showDiagnosticText() {
        setDiagnosticText()
        checkListText!!.append("\n")
        checkListText!!.append("\n")
    }

    /**
     * Assigning text replaces anything shown before; the "【HttpDNS-IP】" label doubles as the
     * search anchor for the IP link.
     */
    private fun setDiagnosticText() {
        checkListText!!.text = "【主域名】点击域名发起诊断 $domain" +
                "\n\n【HttpDNS-IP】点击IP发起诊断 $bestIp" +
                "\n\n【长连接域名】$LC_HOST" +
                "\n\n【出口IP】$POINT_AT_POINT"
    }

    private fun bindViews() {
        checkListText = findViewById(R.id.tv_private_check_list)
        jsonConsole = findViewById(R.id.rv_json_console)
        resultImage = findViewById(R.id.iv_img_result)

        // Both start hidden, and this class never shows them again.
        jsonConsole!!.visibility = View.GONE
        resultImage!!.visibility = View.GONE
    }

    private fun setupClickableLinks() {
        // Spans are built on a fresh builder over a plain copy of the text, and that builder later
        // replaces the view's text.
        val text = checkListText!!.text.toString()
        val spannableString = SpannableStringBuilder(text)

        fun getColor(resId: Int): Int = resources.getColor(resId)

        // indexOf returns the first match, and the domain's first appearance is in the "主域名" line.
        val domainStartIndex = text.indexOf(domain)
        spannableString.setSpan(
            LinkSpan(text, getColor(R.color.fc5)) { view -> openDomainDiagnosis(this, view) },
            domainStartIndex, domainStartIndex + domain.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        bestIp?.let {
            val ipStartIndex = text.indexOf(it, text.indexOf("【HttpDNS-IP】"))
            spannableString.setSpan(
                LinkSpan(text, getColor(R.color.fc5)) { view -> openIpDiagnosis(this, view) },
                ipStartIndex, ipStartIndex + it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val lcHostStartIndex = text.indexOf(LC_HOST)
        spannableString.setSpan(
            LinkSpan(text, getColor(R.color.fc5)) { view ->
                openLongConnDiagnosis(
                    this,
                    view
                )
            },
            lcHostStartIndex, lcHostStartIndex + LC_HOST.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val pointAtPointStartIndex = text.indexOf(POINT_AT_POINT)
        spannableString.setSpan(
            LinkSpan(text, getColor(R.color.fc5)) { view ->
                openNetEaseTool(
                    this,
                    view
                )
            },
            pointAtPointStartIndex, pointAtPointStartIndex + POINT_AT_POINT.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without this movement method the spans would be drawn but taps would not reach their
        // handlers.
        checkListText!!.movementMethod = LinkMovementMethod.getInstance()
        checkListText!!.text = spannableString
    }

    /**
     * Starts the diagnosis activity by its class name at runtime, so a renamed target is not
     * caught at compile time; the next two methods differ only in the extra value.
     */
    private fun openDomainDiagnosis(activity: AppNetworkCheckActivity, view: String) {
        val intent = Intent().setClassName(activity, "com.galvonex.ui.activity.NetworkDiagnosisActivity").apply {
            putExtra("kickMyAss", activity.domain)
        }
        activity.startActivity(intent)
    }

    private fun openIpDiagnosis(activity: AppNetworkCheckActivity, view: String) {
        val intent = Intent().setClassName(activity, "com.galvonex.ui.activity.NetworkDiagnosisActivity").apply {
            // bestIp is non-null on this path, because this link is only created inside
            // bestIp?.let.
            putExtra("kickMyAss", activity.bestIp)
        }
        activity.startActivity(intent)
    }

    private fun openLongConnDiagnosis(activity: AppNetworkCheckActivity, view: String) {
        val intent = Intent().setClassName(activity, "com.galvonex.ui.activity.NetworkDiagnosisActivity").apply {
            putExtra("kickMyAss", LC_HOST)
        }
        activity.startActivity(intent)
    }

    private fun openNetEaseTool(activity: AppNetworkCheckActivity, view: String) {
        LightAppUIHelper.goToUrl(activity, NETEASE_TOOL_LINK)
    }

    /**
     * Hides the right title-bar button and sets the title from a string resource.
     */
    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setRightBtnStatus(View.INVISIBLE)
        titleBar.setTopTitle(CollectionUtils2.getString(R.string.about_findbugs_tv_network_check_text))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_app_env_check)
        initActionBar(this)
        bindViews()
        showDiagnosticText()
        // Appended after the list text, so it falls outside every linked substring.
        checkListText!!.append(DIAGNOSTIC_DIVIDER)
        setupClickableLinks()
    }

    companion object {
        private const val DIAGNOSTIC_DIVIDER = "-----------------------------------------------"
        private const val LC_HOST = "lc.app.example"
        private const val POINT_AT_POINT = "点我点我"
        private const val NETEASE_TOOL_LINK = "http://nstool.netease.com"
    }
}
