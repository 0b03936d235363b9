package com.hpplay.sdk.source.browse.manager;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/** Stand-in for the Lelink projection SDK's device manager interface (com.hpplay, not served). */
public interface DeviceManager {
    void refresh();

    void setListener(DeviceListener listener);

    void addDevices(LelinkServiceInfo... infos);

    void stop();

    void removeDevices(LelinkServiceInfo... infos);

    interface DeviceListener {
        void onAddDevice(LelinkServiceInfo... infos);

        /** source 0: the cloud's list, 1: the phone's own. */
        void onSync(int source, List<LelinkServiceInfo> infos);

        void onLocalAddToCloud(List<LelinkServiceInfo> infos);
    }
}
