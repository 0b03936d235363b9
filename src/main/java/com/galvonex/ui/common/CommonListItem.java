package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of a settings-style list (its content comes from the layout). */
public class CommonListItem extends LinearLayout {
    public CommonListItem(Context context) {
        super(context);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
