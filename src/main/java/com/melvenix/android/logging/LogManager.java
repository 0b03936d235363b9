package com.melvenix.android.logging;

import com.galvonex.logsdk.LogConfig;
import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/** The app's log files and the log tag in use. */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();
    private String tag;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /** Deletes the log files of this process. */
    public void clearLogs() {
        File[] files = new File(LogConfig.logDirPath + MelvenixApplication.getProcessName()).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void saveTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
