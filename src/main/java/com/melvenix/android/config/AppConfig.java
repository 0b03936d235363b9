package com.melvenix.android.config;

/** Fixed settings of the app: the host of its web pages (the invite page). */
public final class AppConfig {
    public static final String HOST = "www.melvenix.example";

    private AppConfig() {
    }
}
