package com.galvonex.xlog;

import android.content.Context;

import java.io.File;

/** Where the xlog files are kept: a folder per process under these folders. */
public final class FilePathHelper {
    private FilePathHelper() {
    }

    public static String getInternalLogDir(Context context) {
        return context.getFilesDir().getPath() + "/xlog/";
    }

    public static String getExternalLogDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir == null ? context.getFilesDir() : dir).getPath() + "/xlog/";
    }
}
