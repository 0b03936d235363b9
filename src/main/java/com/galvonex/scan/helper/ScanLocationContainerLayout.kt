/*
 * Draws an overlay that marks where decoded QR codes sit in a scanned image and lets the user pick
 * one. Each showQRCodeLocation call clears the earlier markers, makes the overlay visible and
 * places an arrow view at the centre of each result's points, scaled and shifted into view
 * coordinates. Tapping a marker hands that result to QrCodeHelper. Tapping the location layout
 * hides the overlay and reports a cancel to the listener from the latest call.
 */
package com.galvonex.scan.helper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import care.assistGenerateCareLayoutParams
import com.wens.galvonex.client.R
import kotlin.jvm.JvmOverloads
import listener.OnClickCancelListener
import com.galvonex.qrcode.QrCodeHelper
import com.galvonex.qrcode.QrCodeResult
import qrcode.ScanLogger
import utils.onClick
import utils.prepareView

class ScanLocationContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val tag: String = ScanLocationContainerLayout::class.java.simpleName
    private lateinit var locationLayout: View
    private lateinit var locationViews: FrameLayout

    init {
        inflate(context, R.layout.scan_layout_multi_location, this)
        setBackgroundResource(R.color.transparent_color_bg)
        locationLayout = findViewById(R.id.scan_layout_multi_location_layout)
        locationViews = findViewById(R.id.scan_layout_multi_location_views)

        locationLayout.prepareView()
        setOnClickListener {
            onLayoutClick(it)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        // Lets assistGenerateCareLayoutParams adjust the params built from XML attributes before
        // children get them.
        return assistGenerateCareLayoutParams(attrs, super.generateLayoutParams(attrs)) as LayoutParams
    }

    // Empty listener: the layout consumes clicks so they do not reach the views below
    private fun onLayoutClick(it: View) {

    }

    fun showQRCodeLocation(
        qrCodeResults: Array<QrCodeResult>,
        isFromType: String?,
        onClickCancelListener: OnClickCancelListener
    ) {
        // Takes the points as already in view coordinates: no offset and a scale of 1.
        showQRCodeLocation(qrCodeResults, 0, 0, 1f, isFromType, onClickCancelListener)
    }

    fun showQRCodeLocation(
        qrCodeResults: Array<QrCodeResult>,
        offsetTop: Int,
        offsetStart: Int,
        bitmapScale: Float,
        isFromType: String?,
        onClickCancelListener: OnClickCancelListener
    ) {
        // Markers from an earlier call are cleared, so only the current results are shown.
        locationViews.removeAllViews()
        visibility = View.VISIBLE

        ScanLogger.log(tag, "showQRCodeLocation size=" + qrCodeResults.size)

        // The cancel handler is set again on each call, so only the newest listener is notified.
        locationLayout.onClick {
            visibility = View.GONE
            onClickCancelListener.onClickCancel()
        }

        // Results with no points are skipped without being counted. When the fourth counted result
        // is reached the whole method returns, so at most three markers are drawn.
        var index = 0
        qrCodeResults.forEach { result ->
            if (result.qrCodeResultPoints.isEmpty()) {
                return@forEach
            }
            index++
            if (index == 4) {
                return
            }
            val viewSize = resources.getDimensionPixelSize(R.dimen.meeting_dp_40)
            val drawableSize = viewSize / 2

            val totalX = result.qrCodeResultPoints.map {
                it.x
            }.sum()
            val totalY = result.qrCodeResultPoints.map {
                it.y
            }.sum()
            val layoutParams = ViewGroup.MarginLayoutParams(
                viewSize,
                viewSize
            ).apply {
                // For example, with points at y 200, 200, 400 and 400, a scale of 0.5, a viewSize
                // of 40 px and offsetTop 10: 1200 * 0.5 / 4 = 150, then 150 - 20 - 10 = 120. The
                // marker's centre lands on the scaled centroid.
                topMargin = (totalY * bitmapScale / result.qrCodeResultPoints.size - drawableSize - offsetTop).toInt()
                leftMargin = (totalX * bitmapScale / result.qrCodeResultPoints.size - drawableSize - offsetStart).toInt()
            }
            val view = View.inflate(context, R.layout.qrcode_location_arrow_image, null).apply {
                onClick {
                    // The cast requires the layout's context to be a FragmentActivity; any other
                    // context throws ClassCastException on tap.
                    QrCodeHelper.handleResult(
                        this@ScanLocationContainerLayout.context as FragmentActivity,
                        result,
                        isFromType
                    ).start(QrCodeHelper.NO_CALLBACK)
                }
            }
            locationViews.addView(view, layoutParams)
        }
    }
}
