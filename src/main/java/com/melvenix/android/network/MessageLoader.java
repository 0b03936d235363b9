package com.melvenix.android.network;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

/**
 * The background task runner: a task's run works off the main thread, then success or fail is
 * called on the main thread, unless the task was cancelled.
 */
public class MessageLoader {
    private static final MessageLoader INSTANCE = new MessageLoader();

    private final TaskManager taskManager = new TaskManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageLoader getInstance() {
        return INSTANCE;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    /** Runs the task with its parameter; returns the id that cancels it. */
    public static <T> int execute(final T param, final TaskCallback<T> callback) {
        final TaskManager manager = INSTANCE.taskManager;
        final int[] id = new int[1];
        synchronized (manager) {
            id[0] = manager.submit(() -> {
                AbsException error = null;
                try {
                    callback.run(param);
                } catch (AbsException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new AbsException(e);
                }
                final AbsException failure = error;
                INSTANCE.mainHandler.post(() -> {
                    synchronized (manager) {
                        if (!manager.finish(id[0])) {
                            return;
                        }
                    }
                    if (failure == null) {
                        callback.success(param);
                    } else {
                        callback.fail(param, failure);
                    }
                });
            });
        }
        return id[0];
    }

    /** A background task: run off the main thread, then success or fail on it. */
    public abstract static class TaskCallback<T> {
        public abstract void run(T param) throws AbsException;

        public void success(T param) {
        }

        public void fail(T param, AbsException e) {
        }
    }
}
