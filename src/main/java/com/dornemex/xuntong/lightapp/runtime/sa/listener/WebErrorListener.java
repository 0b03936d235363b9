package com.dornemex.xuntong.lightapp.runtime.sa.listener;

/** Told that a page failed to load. */
public interface WebErrorListener {
    void onReceivedError(int errorCode, String failingUrl);
}
