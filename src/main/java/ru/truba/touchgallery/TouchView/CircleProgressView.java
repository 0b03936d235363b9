/*
 * Draws progress as a white, 6-pixel, anti-aliased stroked arc that starts at the top and runs
 * clockwise; setProgress stores the value and asks for a redraw.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download's progress as an arc of a circle, 0 to 100. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval 6 pixels on every side so that the stroke of width 6 stays inside the
        // view's bounds.
        oval.set(6, 6, getWidth() - 6, getHeight() - 6);
        // The sweep is progress percent of 360 degrees; for example, 25 gives 90 degrees, from -90
        // (the top) to 0 (the right). Values outside 0 to 100 are used as given.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
