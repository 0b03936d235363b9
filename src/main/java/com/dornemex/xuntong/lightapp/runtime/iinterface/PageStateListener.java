package com.dornemex.xuntong.lightapp.runtime.iinterface;

/** A light-app screen's hook on pages starting and finishing. */
public interface PageStateListener {
    void pageStarted(String url);

    void pageFinished(String url);
}
