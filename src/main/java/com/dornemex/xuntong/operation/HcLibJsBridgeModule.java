/*
 * Plugs the camera operations into the JS bridge. applyOptions initializes the LiveManagerProvider
 * singleton, and registerBaseJsOperation maps five "hik.*" action names to their operation
 * classes. Login, GetName, ShowLive and Playback each check isInitialized, so init must have run
 * before they can succeed.
 */
package com.dornemex.xuntong.operation;

import android.content.Context;
import android.util.Log;

import com.bravolin.hclibrary.LiveManagerProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

public class HcLibJsBridgeModule implements IJsBridgeModule {

    private static final String TAG = HcLibJsBridgeModule.class.getSimpleName();

    @Override
    public void applyOptions(Context context) {
        Log.d(TAG, "applyOptions");
        // The camera SDK is set up here, once, when the module joins the bridge.
        LiveManagerProvider.getInstance().init();
    }

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> registry) {
        //注册其他操作
        Log.d(TAG, "registerBaseJsOperation");
        // Each key is the action name JavaScript calls. Because Map.put is used, putting the same
        // key twice replaces the earlier class.
        registry.put("hik.login", Login.class);
        registry.put("hik.logout", Logout.class);
        registry.put("hik.showLive", ShowLive.class);
        registry.put("hik.playback", Playback.class);
        registry.put("hik.getName", GetName.class);
    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> registry) {
        // No plain BaseOperation is registered; this module only adds JS operations.
        Log.d(TAG, "registerBaseOperation");
    }
}
