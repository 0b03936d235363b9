/*
 * Keeps one shared list of bar listeners. show and hide call onStateChanged and then onBarShown or
 * onBarHidden on each listener. Each registration is tied to an activity, whose lifecycle callback
 * removes the listener when that activity is destroyed and then unregisters itself.
 */
package vc;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Tells the screens' listeners when the bottom bar is shown or hidden. */
public final class BarManager {
    private static final BarManager INSTANCE = new BarManager();
    private final List<BarStateListener> listeners = new ArrayList<>();

    public interface BarStateListener {
        void onStateChanged();

        void onBarShown();

        void onBarHidden(int duration);
    }

    public static BarManager getInstance() {
        return INSTANCE;
    }

    /** Listens until the screen is destroyed. */
    public void register(Activity activity, BarStateListener listener) {
        listeners.add(listener);
        activity.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, android.os.Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    // If the same listener was added twice, each of its two callbacks removes one
                    // occurrence.
                    listeners.remove(listener);
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void show() {
        // Iterates over a copy, so a listener can be added or removed during these callbacks
        // without a ConcurrentModificationException.
        for (BarStateListener l : new ArrayList<>(listeners)) {
            l.onStateChanged();
            l.onBarShown();
        }
    }

    /**
     * The duration is passed unchanged to every listener.
     */
    public void hide(int duration) {
        for (BarStateListener l : new ArrayList<>(listeners)) {
            l.onStateChanged();
            l.onBarHidden(duration);
        }
    }
}
