package com.melvenix.android.ui.presenter;

/** A screen's presenter: the screen starts it and hands it its life-cycle steps. */
public interface Presenter {
    void start();

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestroyView() {
    }
}
