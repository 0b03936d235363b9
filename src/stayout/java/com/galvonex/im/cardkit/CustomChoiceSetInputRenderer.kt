/*
 * Renders Adaptive Card choice sets. A single-select Compact choice set becomes a read-only text
 * box that opens a bottom-sheet list of choices; every other element, and any card without
 * interactivity support, goes to the base ChoiceSetInputRenderer. renderCompactBox builds the box,
 * preselects the choice matching the input's value and registers a CompactBoxInputHandler with the
 * rendered card. A tap opens the dialog, and the picked index is written both into the box text
 * and into the handler. getInput then returns that choice's value. obtain hands out one shared
 * renderer instance.
 */
package com.galvonex.im.cardkit

import ab.CollectionUtils2
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wens.galvonex.client.R
import com.galvonex.ui.action.CommActionBottomDialog
import io.adaptivecards.objectmodel.BaseCardElement
import io.adaptivecards.objectmodel.ChoiceInput
import io.adaptivecards.objectmodel.ChoiceSetInput
import io.adaptivecards.objectmodel.ChoiceSetStyle
import io.adaptivecards.objectmodel.ContainerStyle
import io.adaptivecards.objectmodel.ForegroundColor
import io.adaptivecards.objectmodel.HostConfig
import io.adaptivecards.renderer.RenderArgs
import io.adaptivecards.renderer.RenderedAdaptiveCard
import io.adaptivecards.renderer.TagContent
import io.adaptivecards.renderer.Util
import io.adaptivecards.renderer.actionhandler.ICardActionHandler
import io.adaptivecards.renderer.input.ChoiceSetInputRenderer
import io.adaptivecards.renderer.input.customcontrols.ValidatedSpinnerLayout
import io.adaptivecards.renderer.inputhandler.BaseInputHandler
import iq.Logger
import kotlin.LazyThreadSafetyMode
import tv.ChoiceItem

class CustomChoiceSetInputRenderer :
    ChoiceSetInputRenderer() {

    companion object {
        /**
         * Created on the first obtain call and synchronized, so concurrent first calls still yield
         * a single renderer.
         */
        private val instance: Lazy<CustomChoiceSetInputRenderer> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CustomChoiceSetInputRenderer() }
        private val TAG: String = CustomChoiceSetInputRenderer::class.java.simpleName

        @JvmStatic
        fun obtain() = instance.value

        private fun showChoiceDialog(
            actions: List<ChoiceItem>,
            choiceSetInput: ChoiceSetInput,
            fragmentManager: FragmentManager,
            textView: EditText,
            selfInputHandler: CompactBoxInputHandler,
            it: View
        ) {
            // The dialog's selection listener forwards the tapped index to onChoiceSelected, which
            // keeps the shown text and the handler in step.
            CommActionBottomDialog.O0()
                .W0(actions)
                .T0 { i: Int, data: Any? ->
                    onChoiceSelected(textView, actions, selfInputHandler, i, data)
                }
                .K0(choiceSetInput.GetLabel())
                .H0(8F)
                .setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
                .show(fragmentManager, CommActionBottomDialog::class.java.simpleName)
        }

        private fun onChoiceSelected(
            textView: EditText,
            actions: List<ChoiceItem>,
            selfInputHandler: CompactBoxInputHandler,
            i: Int,
            data: Any?
        ) {
            // actions is built in the same order as GetChoices, so index i names the same choice
            // here and in the handler's getInput.
            textView.setText(actions[i].title)
            selfInputHandler.setSelectedIndex(i)
        }
    }

    @Throws(Exception::class)
    override fun render(
        renderedCard: RenderedAdaptiveCard,
        context: Context,
        fragmentManager: FragmentManager,
        viewGroup: ViewGroup,
        baseCardElement: BaseCardElement,
        cardActionHandler: ICardActionHandler?,
        hostConfig: HostConfig,
        renderArgs: RenderArgs
    ): View {
        if (hostConfig.GetSupportsInteractivity()) {
            val choiceSetInput =
                Util.castTo(baseCardElement, ChoiceSetInput::class.java)?.takeIf {
                    // Multi-select or non-Compact choice sets fall through to super.render below.
                    !it.GetIsMultiSelect() && it.GetChoiceSetStyle() == ChoiceSetStyle.Compact
                }
            if (null != choiceSetInput) {
                val renderInternalCompactBox = renderCompactBox(
                    renderedCard,
                    context,
                    choiceSetInput,
                    hostConfig,
                    renderArgs,
                    fragmentManager
                )
                // Adding the view here, before returning it, leaves the view already attached when
                // it is returned.
                viewGroup.addView(renderInternalCompactBox)
                return renderInternalCompactBox
            }
        }
        val renderSuperView = super.render(
            renderedCard,
            context,
            fragmentManager,
            viewGroup,
            baseCardElement,
            cardActionHandler,
            hostConfig,
            renderArgs
        )
        return renderSuperView
    }

    private fun renderCompactBox(
        renderedCard: RenderedAdaptiveCard?,
        context: Context,
        choiceSetInput: ChoiceSetInput,
        hostConfig: HostConfig,
        renderArgs: RenderArgs,
        fragmentManager: FragmentManager
    ): View {
        val textView = EditText(context)
        var view: View = textView
        view.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setHintTextColor(ContextCompat.getColor(context, R.color.fc3))
        // A blank or missing placeholder falls back to a string resource shared with the date/time
        // picker hint.
        textView.hint =
            choiceSetInput
                .GetPlaceholder()
                ?.takeIf { it.isNotBlank() }
                ?: CollectionUtils2.getString(R.string.interactive_card_def_date_time_picker_hint)

        textView.setSingleLine()
        // With focus and cursor disabled, a tap fires the click listener and does not open a
        // keyboard for typing, so the text only changes through the dialog.
        textView.isFocusable = false
        textView.isFocusableInTouchMode = false
        textView.isCursorVisible = false

        Logger.e(TAG, "renderInternalCompactBox : $choiceSetInput")

        val selfInputHandler = CompactBoxInputHandler(choiceSetInput)
        textView.setBackgroundResource(R.drawable.interactive_card_input_date_time_bg_9p)
        var selectedIndex = -1
        val actions = mutableListOf<ChoiceItem>()
        // Each choice is added to actions, and its value is compared with the input's value. If
        // several choices share that value, the last match sets the index.
        choiceSetInput.GetChoices()
            .forEachIndexed { i, _choiceInput ->
                _choiceInput as ChoiceInput
                actions.add(ChoiceItem(_choiceInput.GetTitle()))
                if (android.text.TextUtils.equals(choiceSetInput.GetValue(), _choiceInput.GetValue())) {
                    selfInputHandler.setSelectedIndex(i)
                    selectedIndex = i
                }
            }
        // A non-empty value with no matching choice selects index 0 and shows the first title. For
        // example, the value "x" with choice values "a" and "b" yields index 0 and shows "a". An
        // empty value leaves the index at -1 and the text blank.
        if (!choiceSetInput.GetValue().isNullOrEmpty()) {
            if (selectedIndex < 0) {
                selectedIndex = 0
                selfInputHandler.setSelectedIndex(selectedIndex)
            }
            // getOrNull gives an empty title when there are no choices, which avoids an
            // out-of-range index.
            val item = choiceSetInput.GetChoices().getOrNull(selectedIndex)?.GetTitle() ?: ""
            textView.setText(item)
        }
        // The handler is registered under the container card id from renderArgs. If renderedCard
        // is null, nothing is registered.
        renderedCard?.registerInputHandler(selfInputHandler, renderArgs.getContainerCardId())
        textView.setOnClickListener {
            showChoiceDialog(actions, choiceSetInput, fragmentManager, textView, selfInputHandler, it)
        }
        // Required inputs outside custom-inputs mode are wrapped in a ValidatedSpinnerLayout
        // coloured with the attention foreground colour. The tag and the handler's view then point
        // to the wrapper rather than the EditText.
        if (choiceSetInput.GetIsRequired() && !isUsingCustomInputs(context)) {
            view = ValidatedSpinnerLayout(
                context,
                getColor(
                    hostConfig.GetForegroundColor(
                        ContainerStyle.Default,
                        ForegroundColor.Attention,
                        false
                    )
                )
            )
            view.addView(textView)
            view.tag = TagContent(choiceSetInput, selfInputHandler)
            selfInputHandler.setView(view)
        } else {
            // Without the wrapper, view is still the EditText, so the tag and the handler's view
            // both refer to the text box.
            textView.tag = TagContent(choiceSetInput, selfInputHandler)
            selfInputHandler.setView(view)
        }
        return view
    }

    class CompactBoxInputHandler(
        private val choiceSetInput: ChoiceSetInput
    ) :
        BaseInputHandler(choiceSetInput) {
        /**
         * -1 means nothing is selected. getOrNull then yields null, so getInput returns an empty
         * string.
         */
        private var selectedIndex = -1
        override fun setFocusToView() {
            // m_view is whatever renderCompactBox passed to setView, either the wrapper layout or
            // the EditText.
            Util.forceFocus(m_view)
            m_view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        }

        fun setSelectedIndex(i: Int) {
            selectedIndex = i
        }

        override fun getInput(): String {
            // The value comes from the live choice list at call time, looked up by the stored
            // index, not from the text shown in the box.
            return choiceSetInput.GetChoices()
                .getOrNull(selectedIndex)
                ?.GetValue() ?: ""
        }

        override fun setInput(str: String?) {
            Logger.e(TAG, "setInput : $str")
        }
    }
}
