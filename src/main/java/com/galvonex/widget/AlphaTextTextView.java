package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text button whose text colour is set from a colour resource. */
public class AlphaTextTextView extends AppCompatTextView {
    public AlphaTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColorResources(int colorRes) {
        setTextColor(getResources().getColor(colorRes, null));
    }
}
