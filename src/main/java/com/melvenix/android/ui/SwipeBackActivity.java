package com.melvenix.android.ui;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** The base of the screens that a swipe from the left edge closes, as their back button does. */
public class SwipeBackActivity extends MelveNixFragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }
}
