/*
 * Feeds every touch on the view into a GestureDetector, which calls
 * OnScrollTopListener.onScrollTop on a double tap. The detector is created on the first touch
 * because it needs the view's context.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A double tap on the view (a title bar) asks the listener to scroll its list to the top. */
public class ScrollToTopTouchListener implements View.OnTouchListener {
    public interface OnScrollTopListener {
        void onScrollTop();
    }

    private OnScrollTopListener listener;
    private GestureDetector detector;

    public void setOnScrollTopListener(OnScrollTopListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Without a listener a double tap is still consumed and does nothing.
                    if (listener != null) {
                        listener.onScrollTop();
                    }
                    return true;
                }
            });
        }
        detector.onTouchEvent(event);
        // Consuming every event keeps the whole gesture coming to the detector, but the view
        // itself then gets no clicks or other touch handling.
        return true;
    }
}
