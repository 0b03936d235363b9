/*
 * A LinearLayout that draws a 2-pixel line along its bottom edge, coloured by status: red for 3,
 * blue for 2, light grey otherwise. setStatus redraws the line at once.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row with a line under it: grey (1, normal), blue (2, focused) or red (3, error). */
public class LineLinearLayout extends LinearLayout {
    private final Paint paint = new Paint();
    private int status = 1;

    public LineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; without this line the bottom line would never be
        // drawn.
        setWillNotDraw(false);
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any status other than 2 or 3, including the initial 1, draws grey.
        paint.setColor(status == 3 ? Color.RED : status == 2 ? Color.BLUE : Color.LTGRAY);
        // Children draw after onDraw, so a child that reaches the bottom edge covers the line.
        canvas.drawRect(0, getHeight() - 2, getWidth(), getHeight(), paint);
    }
}
