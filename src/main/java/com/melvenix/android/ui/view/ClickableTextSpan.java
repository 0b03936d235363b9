/*
 * A text span that draws in one fixed colour with no underline. When tapped, it passes the text it
 * was built with to its listener.
 */
package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A tappable span in the given colour, without underline; a tap hands its text to the listener. */
public class ClickableTextSpan extends ClickableSpan {
    public interface OnSpanClickListener {
        void onSpanClick(String context);
    }

    private final String text;
    private final int color;
    private final OnSpanClickListener listener;

    public ClickableTextSpan(String text, int color, OnSpanClickListener listener) {
        this.text = text;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener, a tap does nothing.
        if (listener != null) {
            listener.onSpanClick(text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs on each draw of the span, replacing the link colour and underline that the text
        // view's paint would otherwise give.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
