package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A grid that shows all its rows (for a grid inside a scrolling list). */
public class GridView extends android.widget.GridView {
    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
