package com.galvonex.config;

/** Values of the app's build environment. */
public final class EnvConfig {
    private EnvConfig() {
    }

    /** The start of the app's log file names. */
    public static String getLogFilePrefix() {
        return "melvenix";
    }
}
