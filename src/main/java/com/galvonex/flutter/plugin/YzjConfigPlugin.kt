/*
 * Exposes host-app configuration to Flutter by implementing the config channel callbacks, and
 * registers itself on the engine's binary messenger while attached. Header and config snapshots
 * are built from several sources: the runtime and bridge services, app-wide settings, the
 * language, the care zoom and a theme color. Feature flags come from the bridge service first.
 * They fall back to FeatureConfigsManager when the bridge is absent or gives null. Both services
 * are looked up lazily through ServiceLocator, and every method copes when they are missing.
 */
package com.galvonex.flutter.plugin

import androidx.core.content.res.ResourcesCompat
import com.melvenix.android.data.prefs.UserPrefs
import com.galvonex.android.service.IRuntimeService
import com.galvonex.care.service.ICareService
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.language.LanguageManager
import com.galvonex.service.IFlutterBridgeService
import com.galvonex.utils.DeviceInfo
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.config.AppConfig
import com.wens.galvonex.client.R.color as ColorRes
import vt.ServiceLocator
import wm.ConfigApi
import wm.ConfigChannelSetup
import io.flutter.embedding.engine.plugins.FlutterPlugin

class YzjConfigPlugin : FlutterPlugin, ConfigApi.ConfigCallbacks {

    /**
     * Looked up on first use and cached by lazy, including a null result, so a service registered
     * later is never seen by this instance.
     */
    private val bridgeService: IFlutterBridgeService? by lazy {
        ServiceLocator.of(IFlutterBridgeService::class.java).get() as IFlutterBridgeService?
    }

    private val runtimeService: IRuntimeService? by lazy {
        ServiceLocator.of(IRuntimeService::class.java).get() as IRuntimeService?
    }

    /**
     * Index 0 is fc18 and index 1 is transparent; getConfigInfo reads only index 0.
     */
    private fun getDefaultColors(): List<Int> {
        val context = MelvenixApplication.getContext()
        val colors = mutableListOf<Int>()
        colors.add(ResourcesCompat.getColor(context.resources, ColorRes.fc18, null))
        colors.add(ResourcesCompat.getColor(context.resources, ColorRes.transparent, null))
        return colors
    }

    override fun getHeaderInfo(): ConfigApi.HeaderInfo {
        return ConfigApi.HeaderInfo().apply {
            sign = runtimeService?.headerSignature()
            appKey = bridgeService?.getHeaderAppKeyValue()
            udid = DeviceInfo.getInstance().getDeviceId()
            mobileclienttype = AppConfig.getMobileClientType()
            networkId = AppConfig.getNetworkId()
            token = AppConfig.getToken()
            // The app's version (it was set from the network id).
            version = this@YzjConfigPlugin.getVersionName()
        }
    }

    override fun getConfigInfo(): ConfigApi.ConfigInfo {
        return ConfigApi.ConfigInfo().apply {
            language = LanguageManager.getInstance().language
            // toLong keeps the sign of the packed ARGB Int, so a color whose alpha byte has its
            // high bit set reaches Flutter as a negative number.
            mainColor = getDefaultColors()[0].toLong()
            versionName = this@YzjConfigPlugin.getVersionName()
            // isProprietary is checked first, so when both flags are true the result is 2; with
            // neither true it is 0.
            verType = when {
                getBooleanConfig("isProprietary", false) -> 2
                getBooleanConfig("isMixed", false) -> 1
                else -> 0
            }.toLong()
            currentZoom = ICareService.getInstance().currentZoom().toDouble()
        }
    }

    override fun getStringConfig2(key: String, defaultValue: String?): String {
        val bridge = bridgeService
        // A non-null bridge value wins whatever defaultValue is; only a missing bridge or a null
        // value reaches FeatureConfigsManager.
        return bridge?.buildConfig(key) as String?
            ?: FeatureConfigsManager.getINSTANCE().getStringConfig(key, defaultValue)
    }

    override fun getBooleanConfig(key: String, defaultValue: Boolean): Boolean {
        val bridge = bridgeService
        return (bridge?.buildConfig(key) as Boolean?)
            ?: FeatureConfigsManager.getINSTANCE().getBooleanConfig(key, defaultValue)
    }

    // defaultValue is not used here: a missing runtime value reads as false.
    override fun getRuntimeBooleanConfig(key: String, defaultValue: Boolean): Boolean {
        val bridge = bridgeService
        return (bridge?.runtimeConfig(key) as Boolean?) ?: false
    }

    private fun getVersionName(): String {
        val bridge = bridgeService
        return bridge?.getVersionName() ?: ""
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null on detach clears the handler registered here.
        ConfigChannelSetup.setUp(binding.getBinaryMessenger(), this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ConfigChannelSetup.setUp(binding.getBinaryMessenger(), null)
    }
}
