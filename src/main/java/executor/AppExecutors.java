/*
 * Hands every caller the same cached thread pool, created once when the class loads, for
 * background work.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The app's thread pools. */
public final class AppExecutors {
    private static final Executor BACKGROUND = Executors.newCachedThreadPool();

    private AppExecutors() {
    }

    public static Executor background() {
        return BACKGROUND;
    }
}
