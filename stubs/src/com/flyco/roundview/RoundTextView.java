package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stands in for FlycoRoundView's RoundTextView (com.flyco.roundview, not served): a plain
 * TextView, as the meeting toast only sets its text.
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
