/*
 * Keeps one handler bound to the main looper, made on the first call under the class lock and
 * reused after that.
 */
package helper;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public final class MainThreadHandler {
    private static Handler handler;

    private MainThreadHandler() {
    }

    public static synchronized Handler get() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
