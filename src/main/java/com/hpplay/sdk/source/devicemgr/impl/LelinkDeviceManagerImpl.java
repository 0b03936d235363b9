/*
 * Keeps a device list by asking a remote repository first and falling back to a local one,
 * reporting every outcome to a single DeviceListener. Callers only reach the remote repository,
 * through refresh, addDevices and removeDevices. Remote results come back through
 * RemoteRepositoryListener. On success it forwards them; on failure it routes an add or a sync to
 * the local repository, whose results return through LocalRepositoryListener. A successful remote
 * sync also starts a push of local devices to the cloud. Both listeners hold the manager weakly,
 * so callbacks that arrive after it has been collected are logged and dropped.
 */
package com.hpplay.sdk.source.devicemgr.impl;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.manager.DeviceManager;
import com.hpplay.sdk.source.devicemgr.repository.LocalDeviceRepository;
import com.hpplay.sdk.source.devicemgr.repository.RemoteDeviceRepository;
import com.hpplay.sdk.source.devicemgr.repository.RepositoryListener;
import com.hpplay.sdk.source.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LelinkDeviceManagerImpl implements DeviceManager {
    private static final String TAG = "LelinkDeviceManagerImpl";
    private Context context;
    /**
     * While this is null, each repository callback is only logged. That includes the
     * remote-failure fallbacks, which run inside the non-null branch, so no local retry happens
     * either.
     */
    private DeviceListener listener;
    private List<LelinkServiceInfo> deviceList;
    private RemoteDeviceRepository remoteRepository;
    private LocalDeviceRepository localRepository;

    public LelinkDeviceManagerImpl(Context context) {
        this.context = context;
        this.deviceList = new CopyOnWriteArrayList<>();
        remoteRepository = new RemoteDeviceRepository(this.context);
        // Each listener keeps only a weak reference back to this manager, so the repositories
        // holding the listeners do not keep the manager reachable.
        remoteRepository.setListener(new RemoteRepositoryListener(this));
        localRepository = new LocalDeviceRepository(this.context);
        localRepository.setListener(new LocalRepositoryListener(this));
        // The listener is attached before init, so any callback that init raises already has a
        // receiver.
        localRepository.init();
    }

    @Override
    public void refresh() {
        // Only the remote repository is synced here. The local repository is read only when
        // RemoteRepositoryListener.onSync reports a failure.
        remoteRepository.sync();
    }


    @Override
    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }


    @Override
    public void addDevices(LelinkServiceInfo... lelinkServiceInfos) {
        // If the remote add fails, RemoteRepositoryListener.onAdd passes the same array on to the
        // local repository.
        remoteRepository.addDevices(lelinkServiceInfos);
    }

    @Override
    public void stop() {

    }


    @Override
    public void removeDevices(LelinkServiceInfo... lelinkServiceInfos) {
        // Both onDelete handlers are empty, so this class reports no result of a removal to the
        // listener.
        remoteRepository.removeDevices(lelinkServiceInfos);
    }


    /**
     * Reports results from the local repository. A failure here is the end of the fallback chain
     * and is only logged.
     */
    private static class LocalRepositoryListener implements RepositoryListener {

        private WeakReference<LelinkDeviceManagerImpl> managerRef;

        LocalRepositoryListener(LelinkDeviceManagerImpl manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onAdd(int status, LelinkServiceInfo... lelinkServiceInfos) {
            if (managerRef == null) {
                Logger.e(TAG, "LocalRepositoryListener Reference is null");
                return;
            }
            // get returns null once the manager has been garbage-collected, which turns late
            // callbacks into log entries.
            LelinkDeviceManagerImpl lelinkDeviceManager = managerRef.get();
            if (lelinkDeviceManager == null) {
                Logger.e(TAG, "LocalRepositoryListener lelinkDeviceManager is null");
                return;
            }
            if (lelinkDeviceManager.listener != null) {
                // Status 1 is treated as success; any other value discards the devices with only a
                // log line.
                if (status == 1) {
                    Logger.e(TAG, "LocalRepositoryListener onAdd success callback caller:" + lelinkServiceInfos);
                    lelinkDeviceManager.listener.onAddDevice(lelinkServiceInfos);
                } else {
                    Logger.e(TAG, "LocalRepositoryListener addDevice failure,abandon");
                }
            } else {
                Logger.e(TAG, "LocalRepositoryListener listener is null");
            }
        }

        @Override
        public void onDelete(int status, LelinkServiceInfo... lelinkServiceInfos) {

        }

        @Override
        public void onSync(int status, List<LelinkServiceInfo> infoList) {
            if (managerRef == null) {
                Logger.e(TAG, "LocalRepositoryListener Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = managerRef.get();
            if (lelinkDeviceManager == null) {
                Logger.e(TAG, "LocalRepositoryListener lelinkDeviceManager is null");
                return;
            }
            if (lelinkDeviceManager.listener != null) {
                if (status == 1) {
                    Logger.e(TAG, "LocalRepositoryListener onSync success callback caller:" + infoList);
                    // Code 1 marks a result that came from the local repository; the remote path
                    // reports 0. For example, a remote sync failure followed by a local success
                    // reaches the listener as onSync(1, list).
                    lelinkDeviceManager.listener.onSync(1, infoList);
                } else {
                    // reading the local repository again fails again, without end: abandon, as onAdd does
                    Logger.e(TAG, "LocalRepositoryListener onSync failure,abandon");
                }
            } else {
                Logger.e(TAG, "LocalRepositoryListener listener is null");
            }
        }

        /**
         * Delivers the list that the local repository reports after syncLocalToCloud, with no
         * status check.
         */
        @Override
        public void onLocalAddToCloud(List<LelinkServiceInfo> infoList) {
            if (managerRef == null) {
                Logger.e(TAG, "LocalRepositoryListener onLocalAddToCloud Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = managerRef.get();
            if (lelinkDeviceManager == null) {
                Logger.e(TAG, "LocalRepositoryListener onLocalAddToCloud lelinkDeviceManager is null");
                return;
            }
            if (lelinkDeviceManager.listener != null) {
                Logger.e(TAG, "LocalRepositoryListener onLocalAddToCloud onAdd success callback caller:" + infoList);
                lelinkDeviceManager.listener.onLocalAddToCloud(infoList);
            } else {
                Logger.e(TAG, "LocalRepositoryListener onLocalAddToCloud listener is null");
            }
        }
    }

    /**
     * Handles results from the remote repository and starts the local fallbacks whenever the
     * remote side fails.
     */
    private static class RemoteRepositoryListener implements RepositoryListener {
        private WeakReference<LelinkDeviceManagerImpl> managerRef;

        RemoteRepositoryListener(LelinkDeviceManagerImpl lelinkDeviceManager) {
            managerRef = new WeakReference<>(lelinkDeviceManager);
        }

        @Override
        public void onAdd(int status, LelinkServiceInfo... lelinkServiceInfos) {
            if (managerRef == null) {
                Logger.e(TAG, "RemoteRepositoryListener Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = managerRef.get();
            if (lelinkDeviceManager == null) {
                Logger.e(TAG, "RemoteRepositoryListener lelinkDeviceManager is null");
                return;
            }
            if (lelinkDeviceManager.listener != null) {
                if (status == 1) {
                    Logger.e(TAG, "RemoteRepositoryListener onAdd success callback caller：" + lelinkServiceInfos);
                    lelinkDeviceManager.listener.onAddDevice(lelinkServiceInfos);
                } else {
                    // For example, a remote add with status 0 sends the same devices to
                    // localRepository.addDevices. If the local add reports 1, the listener still
                    // receives onAddDevice, through LocalRepositoryListener.onAdd.
                    Logger.e(TAG, "RemoteRepositoryListener onAdd failure,add local repository");
                    lelinkDeviceManager.localRepository.addDevices(lelinkServiceInfos);
                }
            } else {
                Logger.e(TAG, "RemoteRepositoryListener listener is null");
            }
        }

        @Override
        public void onDelete(int status, LelinkServiceInfo... lelinkServiceInfo) {

        }

        @Override
        public void onSync(int status, List<LelinkServiceInfo> infoList) {
            if (managerRef == null) {
                Logger.e(TAG, "RemoteRepositoryListener Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = managerRef.get();
            if (lelinkDeviceManager == null) {
                Logger.e(TAG, "RemoteRepositoryListener lelinkDeviceManager is null");
                return;
            }
            if (lelinkDeviceManager.listener != null) {
                if (status == 1) {
                    Logger.e(TAG, "RemoteRepositoryListener onSync success callback caller:" + infoList);
                    // The listener hears about the remote list first, and only then are local
                    // devices pushed to the cloud. The result of that push arrives through
                    // LocalRepositoryListener.onLocalAddToCloud.
                    lelinkDeviceManager.listener.onSync(0, infoList);
                    lelinkDeviceManager.localRepository.syncLocalToCloud();
                } else {
                    Logger.e(TAG, "RemoteRepositoryListener onSync failure,read local repository");
                    // The outcome of this local read comes back through
                    // LocalRepositoryListener.onSync, which forwards it with code 1 or gives up.
                    lelinkDeviceManager.localRepository.sync();
                }
            } else {
                Logger.e(TAG, "RemoteRepositoryListener listener is null");
            }
        }

        @Override
        public void onLocalAddToCloud(List<LelinkServiceInfo> infoList) {

        }
    }

}
