package com.melvenix.android.service.sync;

import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.logsdk.LogSdk;
import com.melvenix.android.network.MessageLoader;

/** Keeps the device's copy of the colleagues (Cache's "contact_main") loaded from the server. */
public final class SyncService {
    private static final SyncService INSTANCE = new SyncService();

    public static SyncService getInstance() {
        return INSTANCE;
    }

    /** Loads the colleague list in the background, if not loaded yet. */
    public void start(LogSdk.Config config) {
        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            @Override
            public void run(Object param) {
                Cache.getContacts("contact_main");
            }
        });
    }
}
