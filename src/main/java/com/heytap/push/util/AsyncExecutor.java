package com.heytap.push.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * runs push work on a background thread
 */
public abstract class AsyncExecutor {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

}
