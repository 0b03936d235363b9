package com.melvenix.android.ui;

import com.galvonex.permission.PermissionCallback;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/** The base of the screens that a swipe from the left edge closes, as their back button does. */
public class SwipeBackActivity extends MelveNixFragmentActivity {

    /** Asks for the permissions; a screen that wants the answer overrides it and keeps the callback. */
    public void requestPermissionsWithCallback(int requestCode, PermissionCallback callback, String... permissions) {
        requestPermission(requestCode, callback, permissions);
    }

    /** Hook: the screen's title was set. */
    public void onTitleSet(String title) {
    }

    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    /** Attaches the swipe-to-close layout to the screen (and sets its title bar up, once). */
    public void initSwipeBack(android.app.Activity activity) {
        getSwipeBackLayout();
        if (titleBar == null) initActionBar(activity);
    }

    private boolean swipeBackEnable = true;

    /** Turns the swipe-to-close on or off (a pager screen turns it off, its pages take the swipe). */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }


    /** Closes the screen with the given enter/exit animations (0: none). */
    public void overrideTransition(int enterAnim, int exitAnim) {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /** The screen's root view (the window's decor view). */
    public android.view.View getRootView() {
        return getWindow().getDecorView();
    }

    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Shows the fragment in the container under the tag (adding it the first time), hiding the other. */
    public void switchFragment(int containerId, Fragment from, Fragment to, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (from != null && from != to) {
            ft.hide(from);
        }
        if (to.isAdded()) {
            ft.show(to);
        } else {
            ft.add(containerId, to, tag);
        }
        ft.commitNow();
    }
}
