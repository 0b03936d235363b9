package com.melvenix.android.ui.swipe;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners when a swipe-back gesture starts and ends. */
public class SwipeNotifier {
    private final List<SwipeListener> listeners = new ArrayList<>();

    public interface SwipeListener {
        void onSwipeStart();

        void onSwipeEnd();

        /** The swipe was let go before the screen closed. */
        default void onSwipeCancel() {
        }
    }

    public void register(SwipeListener listener) {
        listeners.add(listener);
    }

    public void unregister(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void notifySwipeStart() {
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onSwipeStart();
        }
    }

    public void notifySwipeEnd() {
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onSwipeEnd();
        }
    }
}
