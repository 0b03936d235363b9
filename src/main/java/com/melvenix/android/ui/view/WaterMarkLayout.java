/*
 * Draws a faint line of "company user" text, repeated down the left side, on top of the child
 * views while the watermark is switched on. Each setter stores its value and calls invalidate, so
 * the next dispatchDraw paints the new text or removes it. Null names become empty strings, so the
 * drawn text is never null.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A layout that can write a watermark (company and user name) over its content. */
public class WaterMarkLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private String companyName = "";
    private String userName = "";

    public WaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 40 of 255 makes a faint black that leaves the content readable.
        paint.setColor(Color.argb(40, 0, 0, 0));
        // The 14 is scaled by screen density: at density 2.0 the text is 28 px.
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setIsShowWaterMark(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setWaterMarkCompanyName(String name) {
        companyName = name == null ? "" : name;
        invalidate();
    }

    public void setWaterMarkUserName(String name) {
        userName = name == null ? "" : name;
        invalidate();
    }

    public boolean isShowWaterMark() {
        return show;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the text lands over them.
        super.dispatchDraw(canvas);
        if (show) {
            String text = companyName + " " + userName;
            // Rows are six text heights apart. With 28 px text the step is 168, rows fall at y =
            // 84, 252, 420 and so on, and x is 42.
            float step = paint.getTextSize() * 6;
            for (float y = step / 2; y < getHeight(); y += step) {
                canvas.drawText(text, step / 4, y, paint);
            }
        }
    }
}
