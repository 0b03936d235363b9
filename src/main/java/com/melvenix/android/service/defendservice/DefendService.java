/*
 * Background service that, when created, starts the sync and permission singletons with the LogSdk
 * configuration, and releases LogSdk when it is destroyed. Callers start it through
 * startDefendService, which uses the application context. Bound clients get the single
 * DefendBinder created with the instance.
 */
package com.melvenix.android.service.defendservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.sync.SyncService;
import com.melvenix.android.service.permission.PermissionService;
import com.galvonex.logsdk.LogSdk;

public class DefendService extends Service {
    private DefendBinder binder = DefendBinder.create();

    public static void startDefendService() {
        if (MelvenixApplication.getContext() != null) {
            // Start failures are swallowed, and nothing happens when the application context is
            // null.
            try {
                Intent intent = new Intent(MelvenixApplication.getContext(), DefendService.class);
                MelvenixApplication.getContext().startService(intent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        SyncService.getInstance().start(LogSdk.getConfig());
        PermissionService.getInstance().start(LogSdk.getConfig());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogSdk.release();
    }
}
