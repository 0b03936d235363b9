package com.galvonex.care.service;

import com.melvenix.android.config.MelvenixApplication;

/** The care mode: how much the app's text is zoomed. */
public interface ICareService {
    float currentZoom();

    /** The care mode of the system's font size setting. */
    static ICareService getInstance() {
        return () -> MelvenixApplication.getContext().getResources().getConfiguration().fontScale;
    }
}
