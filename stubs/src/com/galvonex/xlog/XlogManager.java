/*
 * Stand-in for the xlog appender (Tencent Mars xlog, native and not served): the app's log lines go
 * to Android's log, so there is no buffer to flush into the xlog files.
 */
package com.galvonex.xlog;

public final class XlogManager {
    private static final XlogManager INSTANCE = new XlogManager();

    public static XlogManager getInstance() {
        return INSTANCE;
    }

    public void appenderFlush(boolean sync) {
    }
}
