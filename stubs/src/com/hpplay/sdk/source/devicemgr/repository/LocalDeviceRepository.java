package com.hpplay.sdk.source.devicemgr.repository;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Lelink projection SDK's device list on the phone (com.hpplay, not served): kept
 * in memory; while it cannot be read ({@link #setReadable}) a sync fails (status 0).
 */
public class LocalDeviceRepository {
    private static boolean readable = true;
    private static final List<LelinkServiceInfo> DEVICES = new ArrayList<>();
    private RepositoryListener listener;

    public LocalDeviceRepository(Context context) {
    }

    public static void setReadable(boolean isReadable) {
        readable = isReadable;
    }

    public void setListener(RepositoryListener l) {
        listener = l;
    }

    public void init() {
    }

    public void sync() {
        listener.onSync(readable ? 1 : 0, readable ? new ArrayList<>(DEVICES) : null);
    }

    public void addDevices(LelinkServiceInfo... infos) {
        DEVICES.addAll(Arrays.asList(infos));
        listener.onAdd(1, infos);
    }

    /** Hands the devices kept only on the phone to the cloud list. */
    public void syncLocalToCloud() {
        if (!DEVICES.isEmpty()) listener.onLocalAddToCloud(new ArrayList<>(DEVICES));
    }
}
