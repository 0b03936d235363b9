package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/** Told the page's vertical scroll position. */
public interface ScrollListener {
    void onScroll(int scrollY);
}
