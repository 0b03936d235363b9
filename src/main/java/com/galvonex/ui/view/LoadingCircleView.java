/*
 * Draws a white six-pixel arc clockwise from twelve o'clock, its sweep set by the stored progress.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills with the progress of a download (0..100). */
public class LoadingCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Invalidates only when redraw is true, so a caller can store a value without a redraw.
     */
    public void setProgerss(int progress, boolean redraw) {
        this.progress = progress;
        if (redraw) {
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is inset by 6, the stroke width, so the stroke stays inside the view's
        // bounds.
        float r = Math.min(getWidth(), getHeight()) / 2f - 6;
        RectF box = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        // Each progress point is 3.6 degrees: 25 sweeps 90 degrees and 100 sweeps a full circle.
        canvas.drawArc(box, -90, progress * 3.6f, false, paint);
    }
}
