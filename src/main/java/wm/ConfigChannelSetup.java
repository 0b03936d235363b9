/*
 * Registers or removes a handler for each of the five ConfigApi calls, one message channel per
 * call. Each handler treats the incoming message as a List of arguments and returns the callback's
 * result, or its toMap form, as the reply.
 */
package wm;

import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the handler of the config channel's calls ("ConfigApi.<method>", arguments as a list); null removes it. */
public final class ConfigChannelSetup {
    private ConfigChannelSetup() {
    }

    public static void setUp(BinaryMessenger messenger, ConfigApi.ConfigCallbacks api) {
        messenger.setMessageHandler("ConfigApi.getHeaderInfo", api == null ? null : m -> api.getHeaderInfo().toMap());
        messenger.setMessageHandler("ConfigApi.getConfigInfo", api == null ? null : m -> api.getConfigInfo().toMap());
        messenger.setMessageHandler("ConfigApi.getStringConfig2", api == null ? null
                : m -> api.getStringConfig2((String) ((List<?>) m).get(0), (String) ((List<?>) m).get(1)));
        // The default is cast to Boolean and unboxed to boolean, so element 1 must be a non-null
        // Boolean; a wrong type fails at the cast.
        messenger.setMessageHandler("ConfigApi.getBooleanConfig", api == null ? null
                : m -> api.getBooleanConfig((String) ((List<?>) m).get(0), (Boolean) ((List<?>) m).get(1)));
        messenger.setMessageHandler("ConfigApi.getRuntimeBooleanConfig", api == null ? null
                : m -> api.getRuntimeBooleanConfig((String) ((List<?>) m).get(0), (Boolean) ((List<?>) m).get(1)));
    }
}
