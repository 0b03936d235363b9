package com.hpplay.sdk.source.devicemgr.repository;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Lelink projection SDK's cloud device list (com.hpplay, not served): kept in
 * memory; while the cloud is unreachable ({@link #setReachable}) every call fails (status 0).
 */
public class RemoteDeviceRepository {
    private static boolean reachable = true;
    private static final List<LelinkServiceInfo> DEVICES = new ArrayList<>();
    private RepositoryListener listener;

    public RemoteDeviceRepository(Context context) {
    }

    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    public void setListener(RepositoryListener l) {
        listener = l;
    }

    public void sync() {
        listener.onSync(reachable ? 1 : 0, reachable ? new ArrayList<>(DEVICES) : null);
    }

    public void addDevices(LelinkServiceInfo... infos) {
        if (reachable) DEVICES.addAll(Arrays.asList(infos));
        listener.onAdd(reachable ? 1 : 0, infos);
    }

    public void removeDevices(LelinkServiceInfo... infos) {
        if (reachable) DEVICES.removeAll(Arrays.asList(infos));
        listener.onDelete(reachable ? 1 : 0, infos);
    }
}
