package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/** Sets the host's title from the page. */
public interface TitleSetter {
    void setTopTitle(String title);
}
