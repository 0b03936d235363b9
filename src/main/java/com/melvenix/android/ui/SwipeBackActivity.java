package com.melvenix.android.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/** The base of the screens that a swipe from the left edge closes, as their back button does. */
public class SwipeBackActivity extends MelveNixFragmentActivity {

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
