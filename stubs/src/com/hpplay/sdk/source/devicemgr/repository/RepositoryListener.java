package com.hpplay.sdk.source.devicemgr.repository;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/** Stand-in for the Lelink projection SDK's repository callbacks (com.hpplay, not served); status 1 is success. */
public interface RepositoryListener {
    void onAdd(int status, LelinkServiceInfo... infos);

    void onDelete(int status, LelinkServiceInfo... infos);

    void onSync(int status, List<LelinkServiceInfo> infoList);

    void onLocalAddToCloud(List<LelinkServiceInfo> infoList);
}
