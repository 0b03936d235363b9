package com.melvenix.android.capture;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/** The feedback of a scan: a short vibration when a code is read. */
public final class CameraResourceHelper {
    private final Activity activity;
    private Vibrator vibrator;

    public CameraResourceHelper(Activity activity) {
        this.activity = activity;
    }

    public void open() {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void playBeep() {
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    public void close() {
        vibrator = null;
    }
}
