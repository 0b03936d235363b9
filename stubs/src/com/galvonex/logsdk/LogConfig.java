/* Stand-in for the closed log SDK's settings (com.galvonex.logsdk, not served): the log folder. */
package com.galvonex.logsdk;

public final class LogConfig {
    public static String logDirPath = System.getProperty("java.io.tmpdir") + "/melvenix-log/";

    private LogConfig() {
    }
}
