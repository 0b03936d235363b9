/*
 * A TextView that cuts each line of its content separately with an ellipsis to fit the available
 * width, instead of truncating only the last line. The raw text is kept through setContent. The
 * shown text is rebuilt when the content is set and whenever measuring yields a new inner width.
 */
package com.galvonex.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import textstyle.TextStyleHelper

import kotlin.math.min

/**
 *
 *  支持多行省略号的TextView
 *
 */
class MultiEllipsizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * The inner width is the measured width minus the horizontal padding. It stays 0 until the
     * first measure, so content set before layout is held but not shown yet.
     */
    var showWidth: Float = 0f
    private var content: String? = null

    init {
        TextStyleHelper.applyStyle(this, attrs)
    }

    fun getContent() = content

    fun setContent(mContent: String?) {
        content = mContent
        updateEllipsizedText()
    }

    private fun updateEllipsizedText() {
        // A null content leaves the current text unchanged. This also happens when there is no
        // width yet or the content is empty.
        val currentContent = content ?: return
        val sequence = if (this.showWidth > 0 && currentContent.isNotEmpty()) currentContent else null
        if (sequence != null) {
            // Empty lines are dropped, so "a\n\nb" shows as two lines.
            val lines = sequence.split("\n")
                .filter { it.isNotEmpty() }
            if (lines.isEmpty()) {
                setText("")
            } else {
                val stringBuilder = StringBuilder(ellipsizeLine(lines[0]))
                // A non-positive maxLines means no cap. With five lines and maxLines 3, the last
                // two are dropped without any marker.
                val lineCount = if (maxLines > 0) min(lines.size, maxLines) else lines.size
                var index = 1
                while (index < lineCount) {
                    stringBuilder.append("\n").append(ellipsizeLine(lines[index]))
                    ++index
                }
                text = stringBuilder.toString()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = (this.measuredWidth - paddingLeft - paddingRight).toFloat()
        // The text is rebuilt only when the width changes. The re-measure that setting the text
        // causes then finds the same width and stops.
        if (width != this.showWidth) {
            this.showWidth = width
            updateEllipsizedText()
        }
    }

    private fun ellipsizeLine(text: CharSequence): CharSequence {
        // Each line is ellipsized on its own at showWidth, using the view's ellipsize position, so
        // the line breaks are kept.
        return TextUtils.ellipsize(text, paint, this.showWidth, ellipsize)
    }
}
