package com.garnovo.view.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the scan screen after five minutes without a scan, to spare the battery. */
public class ActivityTimer {
    private static final long DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable close;

    public ActivityTimer(final Activity activity) {
        close = activity::finish;
        onActivity();
    }

    /** Something happened: the five minutes start again. */
    public void onActivity() {
        handler.removeCallbacks(close);
        handler.postDelayed(close, DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(close);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(close);
    }
}
