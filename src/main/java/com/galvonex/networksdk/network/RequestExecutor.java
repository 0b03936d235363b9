/*
 * Runs download tasks on a two-thread pool, so at most two run at once. Each gets an id from 1
 * upward and stays in running until it finishes or is cancelled.
 */
package com.galvonex.networksdk.network;

import com.galvonex.request.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/** Runs downloads off the main thread; each has an id that cancels it. */
public class RequestExecutor {
    private static final RequestExecutor INSTANCE = new RequestExecutor();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final AtomicLong ids = new AtomicLong();
    private final Map<Long, Future<?>> running = new ConcurrentHashMap<>();

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    public long execute(final DownloadTask task) {
        final long id = ids.incrementAndGet();
        final FutureTask<Void> future = new FutureTask<>(() -> {
            try {
                task.run();
            } finally {
                running.remove(id);
            }
        }, null);
        // Put into the map before the task can start, so its finally removal always comes after
        // this put and no finished entry is left behind.
        running.put(id, future);
        pool.execute(future);
        return id;
    }

    /**
     * An unknown or finished id does nothing; a running task is interrupted.
     */
    public void cancel(long id) {
        Future<?> future = running.remove(id);
        if (future != null) {
            future.cancel(true);
        }
    }
}
