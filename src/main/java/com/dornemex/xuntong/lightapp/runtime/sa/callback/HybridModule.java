package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/** The hybrid page's host: told of the load progress and the page's title. */
public interface HybridModule {
    void onProgressChanged(int newProgress);

    void onTitleChanged(String title);
}
