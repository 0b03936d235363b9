package com.melvenix.android.ui;

/** The base of the screens that a swipe from the left edge closes, as their back button does. */
public class SwipeBackActivity extends MelveNixFragmentActivity {
    private boolean swipeBackEnable = true;

    /** Turns the swipe-to-close on or off (a pager screen turns it off, its pages take the swipe). */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}
