package com.melvenix.android.ui;

/** The base of the app's plain screens. */
public class KDBaseActivity extends MelveNixFragmentActivity {
}
