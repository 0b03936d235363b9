/*
 * A RelativeLayout that hands both touch interception and its own touch handling to an optional
 * listener. When no listener is set, it falls back to standard RelativeLayout behavior.
 */
package com.galvonex.vvoip.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {
    private InterceptListener interceptListener;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the listener returns true, the gesture is taken from the children, and later events
        // go to onTouchEvent, which also asks the listener.
        return interceptListener != null ? interceptListener.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptListener != null ? interceptListener.onTouchEvent(event) : super.onTouchEvent(event);
    }

    /**
     * Passing null restores the default behavior for both methods.
     */
    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public interface InterceptListener {
        boolean onInterceptTouchEvent(MotionEvent ev);

        boolean onTouchEvent(MotionEvent event);
    }
}
