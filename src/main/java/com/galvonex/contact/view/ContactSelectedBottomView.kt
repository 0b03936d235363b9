/*
 * A bottom bar for a selection screen that shows a selected count and passes clicks on its two
 * buttons to one registered listener. It starts with the secondary button disabled and the count
 * at "0", and setSelectedCount switches between that state and an enabled one. Clicks made before
 * setOnBottomClickListener is called are dropped.
 */
package com.galvonex.contact.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.galvonex.biz.contact.databinding.ViewContactSelectBottomBinding
import kotlin.jvm.JvmOverloads

class ContactSelectedBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Passing this with attachToRoot true adds the inflated layout as a child of this FrameLayout,
     * so the view needs no other content.
     */
    private val binding = ViewContactSelectBottomBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var listener: BottomClickListener? = null

    init {
        initListeners()
    }

    private fun initListeners() {

        // This is the same state that setSelectedCount gives for a count of zero.
        binding.secondaryButton.isEnabled = false
        binding.secondaryButton.isClickable = false
        binding.countText.text = "0"

        binding.primaryButton.setOnClickListener {
            listener?.onPrimaryClick()
        }

        binding.secondaryButton.setOnClickListener {
            listener?.onSecondaryClick()
        }
    }

    /**
     * 设置已选数量
     */
    fun setSelectedCount(count: Int) {
        // Zero and negative counts are treated alike, so setSelectedCount(-3) shows "0" and
        // disables the secondary button.
        if (count <= 0) {
            binding.secondaryButton.isEnabled = false
            binding.secondaryButton.isClickable = false
            binding.countText.text = "0"
            return
        }
        binding.secondaryButton.isEnabled = true
        binding.secondaryButton.isClickable = true

        binding.countText.text = count.toString()
    }

    /**
     * 设置点击监听
     */
    fun setOnBottomClickListener(listener: BottomClickListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.listener = listener
    }


    interface BottomClickListener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }
}
