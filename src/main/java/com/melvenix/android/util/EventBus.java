package com.melvenix.android.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The app's event bus (Otto): subscribers mark their methods with @Subscribe. */
public final class EventBus {
    private static final Bus BUS = BusProvider.getInstance(); // one bus: BusProvider hands out the same Otto Bus

    private EventBus() {
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
