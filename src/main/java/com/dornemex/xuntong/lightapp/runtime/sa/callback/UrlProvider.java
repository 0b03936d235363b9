package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/** The page's URL as the host gives it. */
public interface UrlProvider {
    String getUrl();
}
