/*
 * Stand-in for the closed log SDK's settings (com.galvonex.logsdk, not served): the log folder, the
 * tag keys of its configuration and the tag that is logged.
 */
package com.galvonex.logsdk;

import java.util.ArrayList;
import java.util.List;

public final class LogConfig {
    public static String logDirPath = System.getProperty("java.io.tmpdir") + "/melvenix-log/";

    private static final LogConfig INSTANCE = new LogConfig();

    public final List<String> tagKeys = new ArrayList<>();
    public String mTag;

    private LogConfig() {
    }

    public static LogConfig getInstance() {
        return INSTANCE;
    }
}
