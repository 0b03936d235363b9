/*
 * Watches the touches passed to its children and takes over a gesture once it turns into a
 * downward drag. From then on it moves itself with setTranslationY and, on release, tells the
 * Listener whether the drag went far enough to collapse. Callers register the scroll view whose
 * top position gates the drag, and any views on which a drag must not start.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that the user drags down to close: a downward drag that starts where the scroll view is
 * at its top (and not on an ignored view) moves the panel; let go past a third of its height it
 * collapses, else it springs back.
 */
public class SlideUpDownLayout extends FrameLayout {
    public interface Listener {
        void onSlideStart();

        void onPanelCollapsed();

        void onPanelExpanded();
    }

    private final List<View> ignoreViews = new ArrayList<>();
    private View scrollView;
    private Listener listener;
    /**
     * Raw screen Y of the last ACTION_DOWN; every drag distance is measured from it.
     */
    private float downY;
    private boolean dragging;

    public SlideUpDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addIgnoreView(View view) {
        ignoreViews.add(view);
    }

    public void setTopMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).topMargin = margin;
            setLayoutParams(lp);
        }
    }

    /**
     * Hit-tests the event's raw screen position against each ignored view's on-screen rectangle,
     * with the left and top edges inclusive.
     */
    private boolean onIgnoredView(MotionEvent ev) {
        int[] loc = new int[2];
        for (View v : ignoreViews) {
            v.getLocationOnScreen(loc);
            if (ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + v.getWidth()
                    && ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + v.getHeight()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            // Without a scroll view the panel counts as at its top.
            boolean atTop = scrollView == null || !scrollView.canScrollVertically(-1);
            // The threshold is 24 dp, which is 48 px at density 2; upward moves never qualify.
            if (ev.getRawY() - downY > 24 * getResources().getDisplayMetrics().density && atTop && !onIgnoredView(ev)) {
                dragging = true;
                if (listener != null) listener.onSlideStart();
            }
        }
        // Returning true takes the rest of the gesture away from the children, so later events go
        // to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Clamped at 0 so that moving back above the start point never shifts the panel up.
        float dy = Math.max(0, ev.getRawY() - downY);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setTranslationY(dy);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // With a 900 px panel, more than 300 px down collapses; the translation is left in
            // place for the listener to handle.
            if (dy > getHeight() / 3f) {
                if (listener != null) listener.onPanelCollapsed();
            } else {
                setTranslationY(0);
                if (listener != null) listener.onPanelExpanded();
            }
        }
        return true;
    }
}
