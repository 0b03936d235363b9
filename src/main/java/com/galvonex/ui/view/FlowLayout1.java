/*
 * Places children left to right and starts a new row when the next child would pass the available
 * width, which is the parent's width or the smaller limit set by setLimitMeasureMaxWidth.
 * onMeasure and onLayout walk the rows the same way, so the measured size matches the rows that
 * layout then fills.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out in rows, wrapping at its width (or at the limit set). */
public class FlowLayout1 extends ViewGroup {
    /**
     * Zero or less means no limit; a positive value caps the width even when the parent offers
     * none.
     */
    private int limitMaxWidth;

    public FlowLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitMeasureMaxWidth(int width) {
        this.limitMaxWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = MeasureSpec.getSize(widthMeasureSpec);
        if (limitMaxWidth > 0 && (max == 0 || limitMaxWidth < max)) {
            max = limitMaxWidth;
        }
        int x = 0, y = 0, rowH = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, MeasureSpec.makeMeasureSpec(max, max > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            // A child never wraps when it is first in its row, so one wider than max takes a row
            // to itself; with max 0 nothing wraps.
            if (x > 0 && max > 0 && x + c.getMeasuredWidth() > max) {
                x = 0;
                y += rowH;
                rowH = 0;
            }
            x += c.getMeasuredWidth();
            width = Math.max(width, x);
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
        // The height is the rows above plus the tallest child of the last row; rows of heights 40
        // and 30 give 70.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowH, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int max = r - l;
        if (limitMaxWidth > 0 && (max == 0 || limitMaxWidth < max)) {
            max = limitMaxWidth;
        }
        int x = 0, y = 0, rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x > 0 && x + c.getMeasuredWidth() > max) {
                x = 0;
                y += rowH;
                rowH = 0;
            }
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            x += c.getMeasuredWidth();
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
    }
}
