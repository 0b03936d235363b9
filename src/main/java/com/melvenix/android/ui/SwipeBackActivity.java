package com.melvenix.android.ui;

import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionDialogHelper;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** The base of the screens that a swipe from the left edge closes, as their back button does. */
public class SwipeBackActivity extends MelveNixFragmentActivity {

    /** Asks for the permissions; a screen that wants the answer overrides it and keeps the callback. */
    public void requestPermissionsWithCallback(int requestCode, PermissionCallback callback, String... permissions) {
        PermissionDialogHelper.requestPermissions(this, requestCode, permissions);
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
}
