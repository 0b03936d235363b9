package com.melvenix.android.ui;

/** The base of the screens that a swipe from the left edge closes, as their back button does. */
public class SwipeBackActivity extends MelveNixFragmentActivity {
}
