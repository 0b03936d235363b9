package tf;

import android.os.CountDownTimer;

/** One countdown shared by the screens that send SMS codes, so it outlives a screen. */
public final class CountDownHelper {
    public interface Listener {
        /** Seconds left. */
        void onTick(long time);

        void onFinish();
    }

    private static CountDownTimer timer;
    private static long endAt;
    private static Listener listener;

    private CountDownHelper() {
    }

    public static boolean isCounting() {
        return timer != null;
    }

    /** Starts counting down from the given time, or goes on with the running count; tells the listener. */
    public static void start(long millis, Listener l) {
        listener = l;
        long left = timer != null ? endAt - System.currentTimeMillis() : millis;
        if (timer != null) {
            timer.cancel();
        }
        endAt = System.currentTimeMillis() + left;
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick((millisUntilFinished + 999) / 1000);
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /** Stops telling the screen; the count itself goes on. */
    public static void cancel() {
        listener = null;
    }
}
