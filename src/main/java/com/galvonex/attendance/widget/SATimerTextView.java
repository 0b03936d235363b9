package com.galvonex.attendance.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

import ug.TimingListener;

/**
 * A clock: shows a time of day (seconds since midnight) that goes on each second, in the first
 * format before 01:00 and the second after ("HH", "mm" and "ss" stand for its parts).
 */
public class SATimerTextView extends AppCompatTextView {
    private String formatUnderHour = "HH:mm";
    private String format = "HH:mm";
    private int timeSeconds;
    private long baseMillis = SystemClock.uptimeMillis();
    private TimingListener timingListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            if (timingListener != null) {
                timingListener.onTiming(getShownSeconds());
            }
            postDelayed(this, 1000);
        }
    };

    public SATimerTextView(Context context) {
        super(context);
    }

    public SATimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormatStr(String underHour, String other) {
        formatUnderHour = underHour;
        format = other;
        show();
    }

    public void setTimeSeconds(int seconds) {
        timeSeconds = seconds;
        baseMillis = SystemClock.uptimeMillis();
        reset();
    }

    public void setTimingListener(TimingListener listener) {
        timingListener = listener;
    }

    /** Starts the second ticks again from now, keeping the time shown. */
    public void reset() {
        timeSeconds = getShownSeconds();
        baseMillis = SystemClock.uptimeMillis();
        removeCallbacks(tick);
        show();
        postDelayed(tick, 1000);
    }

    public int getShownSeconds() {
        return (int) ((timeSeconds + (SystemClock.uptimeMillis() - baseMillis) / 1000) % 86400);
    }

    private void show() {
        int s = getShownSeconds();
        String f = s < 3600 ? formatUnderHour : format;
        setText(f.replace("HH", String.format(Locale.US, "%02d", s / 3600))
                .replace("mm", String.format(Locale.US, "%02d", s / 60 % 60))
                .replace("ss", String.format(Locale.US, "%02d", s % 60)));
    }
}
