package com.melvenix.android.config;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/** The app's settings of the signed-in session. */
public class AppConfig2 {
    /** The network (the company) of the signed-in user, as the server's paths name it. */
    public static String getNetwork() {
        return CurrentUserHolder.get().open_eid;
    }

    /** Whether search pages load further pages as the list scrolls (the server pages its searches). */
    public static boolean isLoadMoreSupported() {
        return true;
    }
}
