package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/**
 * The app's Application: holds the app context for code that has none at hand, and knows whether
 * one of the app's screens is in the foreground.
 */
public class MelvenixApplication extends Application {
    private static MelvenixApplication instance;
    private int startedActivities;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CurrentUserHolder.load();
        // A ring that comes while the launch screen shows waits for the next screen.
        com.galvonex.meeting.common.helper.PendingCallingHolder.INSTANCE.init(this);
        // The camera operations (hik.*) join the light apps' JS bridge.
        com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeRegistry.getInstance().register(this, new com.dornemex.xuntong.operation.HcLibJsBridgeModule());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static MelvenixApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static boolean isForeground() {
        return instance != null && instance.startedActivities > 0;
    }

    /** The screen last resumed, while it lives; null when none. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
