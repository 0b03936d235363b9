package com.melvenix.android.config;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/** The app's feature switches and the signed-in user. */
public final class AppConfig2 {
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
}
