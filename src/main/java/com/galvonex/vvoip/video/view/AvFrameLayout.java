package com.galvonex.vvoip.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lays out every child at the size of the first layout pass, whatever size later passes give,
 * and reports each pass's right and bottom edges to the listener.
 */
public class AvFrameLayout extends FrameLayout {
    private int left;

    private int top;

    private int right;

    private int bottom;

    private boolean firstLayout = true;

    private ResizeListener resizeListener;

    public AvFrameLayout(Context context) {
        super(context);
    }

    public AvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void layoutChildren(int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The bounds of the first layout pass are kept for all later passes
        if (firstLayout) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            firstLayout = false;
        }

        // Children always get the stored first-pass size at this layout's origin, so a later resize
        // of this layout never moves or resizes them.
        layoutChildren(0, 0, this.right - this.left, this.bottom - this.top);
        if (resizeListener != null) {
            // These are the current pass's edges in parent coordinates; they equal width and
            // height only when left and top are zero.
            resizeListener.onResize(right, bottom);
        }
    }

    public void setResizeListener(ResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    public interface ResizeListener {
        void onResize(int w, int h);
    }
}
