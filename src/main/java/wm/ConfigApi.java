/*
 * Defines what the app answers on the config channel. HeaderInfo and ConfigInfo are plain holders
 * of public fields, and ConfigCallbacks is the interface the app implements to supply them and to
 * look up single settings. ConfigChannelSetup calls these callbacks and replies with the maps that
 * toMap builds. Fields left unset still travel, as keys with null values.
 */
package wm;

import java.util.HashMap;
import java.util.Map;

/** The config channel between the Flutter side and the app: what the app answers. */
public final class ConfigApi {
    private ConfigApi() {
    }

    /** The headers the Flutter side's requests carry. */
    public static class HeaderInfo {
        public String sign;
        public String appKey;
        public String udid;
        public String mobileclienttype;
        public String networkId;
        public String token;
        public String version;

        /**
         * Builds a new HashMap on each call, with one key per field, named exactly as the field. A
         * null field is stored as a null value, so the key is still present.
         */
        Map<String, Object> toMap() {
            Map<String, Object> m = new HashMap<>();
            m.put("sign", sign);
            m.put("appKey", appKey);
            m.put("udid", udid);
            m.put("mobileclienttype", mobileclienttype);
            m.put("networkId", networkId);
            m.put("token", token);
            m.put("version", version);
            return m;
        }
    }

    /** The app's settings the Flutter side shows itself with. */
    public static class ConfigInfo {
        public String language;
        public Long mainColor;
        public String versionName;
        public Long verType;
        public Double currentZoom;

        Map<String, Object> toMap() {
            Map<String, Object> m = new HashMap<>();
            m.put("language", language);
            m.put("mainColor", mainColor);
            m.put("versionName", versionName);
            m.put("verType", verType);
            m.put("currentZoom", currentZoom);
            return m;
        }
    }

    /**
     * Each lookup method gets its key and its default from the channel's argument list: element 0
     * is the key and element 1 is the default.
     */
    public interface ConfigCallbacks {
        HeaderInfo getHeaderInfo();

        ConfigInfo getConfigInfo();

        String getStringConfig2(String key, String defaultValue);

        boolean getBooleanConfig(String key, boolean defaultValue);

        boolean getRuntimeBooleanConfig(String key, boolean defaultValue);
    }
}
