/*
 * Takes over touch handling while dragging is enabled and a listener is set. A press on a data row
 * starts a drag, each move over a data row updates the target and reports it, lifting reports the
 * drop, and any other action ends the drag quietly. The list's own scrolling and clicks run only
 * when dragging is off or there is no listener. It also draws a repeated watermark line over the
 * rows, in the same way as WaterMarkLayout.
 */
package com.melvenix.android.ui.view.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place while dragging is enabled: the listener is told
 * of the row under the finger (drag) and of the drop (data positions, headers not counted). It can
 * draw the company's watermark over the rows.
 */
public class DragSortListView extends ListView {
    private boolean dragEnabled;
    private boolean dragging;
    private int dragFrom;
    private int dragTo;
    private DragSortListener dragSortListener;
    private boolean showWaterMark;
    private String waterMarkCompanyName = "";
    private String waterMarkUserName = "";
    private final Paint waterMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface DragSortListener {
        void remove(int position);

        void drop(int from, int to);

        void drag(int position, int pointX);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterMarkPaint.setColor(Color.argb(40, 0, 0, 0));
        // scaledDensity makes the text follow the user's font-size setting as well as the screen
        // density.
        waterMarkPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        // Turning dragging off mid-gesture clears the flag, so the next lift reports no drop.
        if (!enabled) {
            dragging = false;
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragSortListener(DragSortListener listener) {
        dragSortListener = listener;
    }

    /** Drops the drag in progress without moving anything. */
    public void cancelDrag() {
        dragging = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled || dragSortListener == null) {
            return super.onTouchEvent(ev);
        }
        // pointToPosition gives -1 when no row is under the point. With one header, the header row
        // maps to -1 and the first data row to 0, so positions count data rows only.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Data rows are 0 up to count minus headers minus footers, exclusive. With 12
                // rows, one header and one footer, that is 0 to 9. A press anywhere else starts no
                // drag.
                dragging = position >= 0 && position < getCount() - getHeaderViewsCount() - getFooterViewsCount();
                dragFrom = position;
                dragTo = position;
                // Returning true claims the gesture, so this view keeps receiving the moves and
                // the lift.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves over headers, footers or gaps keep the last valid dragTo.
                if (dragging && position >= 0 && position < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                    dragTo = position;
                    dragSortListener.drag(dragFrom, dragTo);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The flag is cleared before the listener runs, so a second lift cannot report
                    // the same drop twice.
                    dragging = false;
                    dragSortListener.drop(dragFrom, dragTo);
                }
                return true;
            default:
                // Cancel and any other action, such as a second finger, end the drag without a
                // drop.
                dragging = false;
                return true;
        }
    }

    public void setWaterMarkCompanyName(String name) {
        waterMarkCompanyName = name;
    }

    public void setWaterMarkUserName(String name) {
        waterMarkUserName = name;
    }

    public void setIsShowWaterMark(boolean show) {
        showWaterMark = show;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showWaterMark) {
            String text = waterMarkCompanyName + " " + waterMarkUserName;
            float step = waterMarkPaint.getTextSize() * 6;
            // The first row sits one full step down, at 168 for 28 px text, rather than half a
            // step as in WaterMarkLayout.
            for (float y = step; y < getHeight(); y += step) {
                canvas.drawText(text, step / 4, y, waterMarkPaint);
            }
        }
    }
}
