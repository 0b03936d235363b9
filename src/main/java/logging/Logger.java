package logging;

import android.util.Log;

/** The app's log. */
public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e("Logger", msg);
    }
}
