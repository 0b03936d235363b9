package threading;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public final class MainThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
