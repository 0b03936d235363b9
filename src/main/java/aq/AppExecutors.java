package aq;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The app's background thread for disk work. */
public final class AppExecutors {
    private static final Executor BACKGROUND = Executors.newSingleThreadExecutor();

    private AppExecutors() {
    }

    public static Executor getBackground() {
        return BACKGROUND;
    }
}
