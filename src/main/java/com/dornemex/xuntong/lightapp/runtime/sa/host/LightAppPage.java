package com.dornemex.xuntong.lightapp.runtime.sa.host;

import com.melvenix.android.ui.swipe.SwipeNotifier;

/** A light app's page, as the JS bridge sees it. */
public interface LightAppPage extends SwipeNotifier.SwipeListener {
    String getUrl();

    void reload();
}
