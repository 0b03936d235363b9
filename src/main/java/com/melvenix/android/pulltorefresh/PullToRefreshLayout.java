/*
 * Wraps SwipeRefreshLayout so a list screen can end its pull-to-refresh spinner with one call,
 * setRefreshComplete, which sets refreshing to false.
 */
package com.melvenix.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh around a list. */
public class PullToRefreshLayout extends SwipeRefreshLayout {
    public PullToRefreshLayout(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls.
     */
    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Closes the refresh indicator. */
    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
