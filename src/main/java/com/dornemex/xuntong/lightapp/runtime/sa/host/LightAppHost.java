package com.dornemex.xuntong.lightapp.runtime.sa.host;

import android.widget.TextView;

/** The screen that hosts a light app, as the JS bridge drives its title bar. */
public interface LightAppHost {
    void setupPopupMenu();

    void onBackClicked();

    TextView getTopLeftButton();

    TextView getTopRightButton();
}
