/*
 * A process-wide list of listeners. register ignores duplicates, and notifyListeners delivers the
 * same event object to every registered listener, whatever type parameter the listener declared.
 */
package com.melvenix.android.ui.notifier;

import java.util.ArrayList;
import java.util.List;

/** Tells the registered screens of app events. */
public class EventNotifier {
    private static final EventNotifier INSTANCE = new EventNotifier();
    private final List<ChangeListener> listeners = new ArrayList<>();

    public interface ChangeListener<T> {
        void onEvent(T event);
    }

    public static EventNotifier getInstance() {
        return INSTANCE;
    }

    public void register(ChangeListener<?> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ChangeListener<?> listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public void notifyListeners(Object event) {
        // Iterates a copy, so a listener can register or unregister during delivery; a listener
        // whose onEvent takes another type fails with a cast error.
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }
}
