/*
 * Serves the temporary-database channel for Flutter and registers itself on the engine's messenger
 * while attached. Only file lookup does any work, and it is delegated to the bridge service; the
 * other calls return nothing.
 */
package com.galvonex.flutter.plugin

import com.galvonex.service.IFlutterBridgeService
import vt.ServiceLocator
import wm.TempDbApi
import wm.TempDbChannelSetup
import io.flutter.embedding.engine.plugins.FlutterPlugin

class YzjTempDbPlugin : FlutterPlugin, TempDbApi.TempDbHost {

    private val bridgeService: IFlutterBridgeService? by lazy {
        ServiceLocator.of(IFlutterBridgeService::class.java).get() as IFlutterBridgeService?
    }

    /**
     * Returns an empty list, never null, when the bridge service is missing or returns null.
     */
    override fun fetchFiles(fileName: String): List<Map<String, String>> {
        val bridge = bridgeService ?: return ArrayList()
        return bridge.fetchFiles(fileName) ?: ArrayList()
    }

    override fun deleteFileInfo(fileInfo: String) {
        // Intentionally a no-op.
    }

    /**
     * Always answers null, whatever appId is.
     */
    override fun getAppInfo(appId: String): MutableMap<Any, Any>? {
        return null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        TempDbChannelSetup.setUp(binding.getBinaryMessenger(), this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        TempDbChannelSetup.setUp(binding.getBinaryMessenger(), null)
    }
}
