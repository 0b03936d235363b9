package com.melvenix.android.config;

/** Fixed values of the app. */
public final class AppConfig {
    /** Ends the id of an external person (someone outside the company). */
    public static final String EXT_PERSON_SUFFIX = "_ext";

    private AppConfig() {
    }

    public static final String HOST = "www.melvenix.example";

    /** Whether the X5 web engine's core is loaded (set by the X5 web view). */
    public static boolean x5CoreLoaded;
}
