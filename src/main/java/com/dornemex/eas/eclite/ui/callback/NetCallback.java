package com.dornemex.eas.eclite.ui.callback;

/** Told on the main thread when a request has its answer (the NetResponse passed to it). */
public interface NetCallback {
    void onResult(Object tag);
}
