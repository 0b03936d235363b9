package com.melvenix.android.service.callback;

/** What the starter of a hybrid app (HybridAppActivity.start) hands the app's screen. */
public interface AppCallback {
}
