/*
 * An image view whose alpha follows its pressed state: setPressed drops it to half opacity while
 * pressed and back to full when released.
 */
package com.galvonex.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image button that turns half transparent while pressed. */
public class PressAlphaImageView extends AppCompatImageView {
    public PressAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1f);
    }
}
