package com.melvenix.android.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs background tasks, each under an id by which it can be cancelled. */
public class TaskManager {
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    synchronized int submit(Runnable task) {
        int id = nextId.getAndIncrement();
        tasks.put(id, executor.submit(task));
        return id;
    }

    /** Ends the task's bookkeeping; false when it was cancelled. */
    synchronized boolean finish(int id) {
        return tasks.remove(id) != null;
    }

    /** Cancels the task; its callback is then not called. */
    public synchronized void cancelTask(int id, boolean mayInterrupt) {
        Future<?> future = tasks.remove(id);
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }
}
