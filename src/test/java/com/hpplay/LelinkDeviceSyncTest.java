/*
 * Drives the device manager with its cloud and phone-side repositories switched reachable or not,
 * and checks which listener callbacks fire and in what order. Each callback appends a short line
 * to heard, so one toString comparison checks both the events and their order.
 */
package com.hpplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.manager.DeviceManager;
import com.hpplay.sdk.source.devicemgr.impl.LelinkDeviceManagerImpl;
import com.hpplay.sdk.source.devicemgr.repository.LocalDeviceRepository;
import com.hpplay.sdk.source.devicemgr.repository.RemoteDeviceRepository;

import com.melvenix.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LelinkDeviceSyncTest extends AppTest {
    /**
     * Callback log. JUnit makes a new test instance for each test, so every test starts with this
     * list empty.
     */
    private final List<String> heard = new ArrayList<>();

    private LelinkDeviceManagerImpl manager() {
        LelinkDeviceManagerImpl manager = new LelinkDeviceManagerImpl(RuntimeEnvironment.getApplication());
        manager.setListener(new DeviceManager.DeviceListener() {
            @Override
            public void onAddDevice(LelinkServiceInfo... infos) {
                // Only the first device's name is logged, which is enough because these tests add
                // one device at a time.
                heard.add("add " + infos[0].getName());
            }

            @Override
            public void onSync(int source, List<LelinkServiceInfo> infos) {
                heard.add("sync " + source + " " + infos.size());
            }

            @Override
            public void onLocalAddToCloud(List<LelinkServiceInfo> infos) {
                heard.add("local to cloud " + infos.size());
            }
        });
        return manager;
    }

    /**
     * The reachability flags are static, so they are reset after every test to keep a failure
     * setting from leaking into the next one.
     */
    @After
    public void reachableAgain() {
        RemoteDeviceRepository.setReachable(true);
        LocalDeviceRepository.setReadable(true);
    }

    @Test
    public void anUnreachableCloudFallsBackToThePhonesList() {
        RemoteDeviceRepository.setReachable(false);
        LelinkDeviceManagerImpl manager = manager();
        manager.addDevices(new LelinkServiceInfo("TV 3F", "192.168.1.30"));
        manager.refresh();
        // The add is heard first, then one sync with source 1 carrying the single added device.
        assertEquals("[add TV 3F, sync 1 1]", heard.toString());
    }

    @Test
    public void aFailedLocalSyncIsGivenUp() {
        RemoteDeviceRepository.setReachable(false);
        LocalDeviceRepository.setReadable(false);
        manager().refresh();
        // With both sources failing, refresh must report nothing at all, not even a sync of zero
        // devices.
        assertTrue(heard.isEmpty());
    }
}
