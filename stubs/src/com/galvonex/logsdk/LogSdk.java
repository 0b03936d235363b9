/*
 * Stand-in for the closed log SDK (com.galvonex.logsdk, not served): its configuration, which the
 * app's background services are started with, and its release. Logs go to Android's log.
 */
package com.galvonex.logsdk;

public final class LogSdk {
    /** The log configuration: where the log files go. */
    public static class Config {
        public final String logDir = LogConfig.logDirPath;
    }

    private static Config config;

    private LogSdk() {
    }

    public static synchronized Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public static synchronized void release() {
        config = null;
    }
}
