package com.melvenix.android.util;

import com.squareup.otto.Bus;

/** The app's event bus (Otto): screens register their @Subscribe handlers with it. */
public class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
