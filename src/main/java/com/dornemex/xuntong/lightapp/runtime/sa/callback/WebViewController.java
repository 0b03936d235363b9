package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/** The hybrid page's web view, for operations that navigate it from the page. */
public interface WebViewController {
    void goBack();

    String getUrl();

    void onPageLoaded();

    void reload();
}
