package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.melvenix.android.ui.view.TitleBar;

/** The hybrid page's title bar, for operations that change it from the page. */
public interface TitleBarController {
    void applyTitleBarStyle();

    void setupPopUpMenu();

    int getTitleBarColor();

    void onTitleBarClick(int pointerCount);

    void setTopTitle(String title);

    TitleBar getTitleBar();
}
