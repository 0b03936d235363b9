package com.melvenix.android.dailog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of the message list's "+" menu; it keeps the id of the text it shows (tResId). */
public class ImMsgMenuItem extends LinearLayout {
    public int tResId;
    private final TextView text;

    public ImMsgMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text);
    }

    public void setText(int resId) {
        tResId = resId;
        text.setText(resId);
    }
}
