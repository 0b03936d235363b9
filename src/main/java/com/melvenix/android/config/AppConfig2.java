package com.melvenix.android.config;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/** The app's settings of the signed-in session. */
public class AppConfig2 {
    /** The network (the company) of the signed-in user, as the server's paths name it. */
    public static String getNetwork() {
        return CurrentUserHolder.get().open_eid;
    }

    private AppConfig2() {
    }

    /** The to-do lists are on. */
    public static boolean isTodoEnabled() {
        return true;
    }

    /** Lists load their next page as they are scrolled to the end. */
    public static boolean isPagingEnabled() {
        return true;
    }

    public static CurrentUserHolder getCurrentUser() {
        return CurrentUserHolder.get();
    }


    /** Whether search pages load further pages as the list scrolls (the server pages its searches). */
    public static boolean isLoadMoreSupported() {
        return true;
    }
}
