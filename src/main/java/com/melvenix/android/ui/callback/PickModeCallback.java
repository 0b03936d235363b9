package com.melvenix.android.ui.callback;

/** A screen that its presenter tells whether it picks (and returns) a target instead of acting on it. */
public interface PickModeCallback {
    void setPickMode(boolean pickMode);
}
