package wm;

import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the handler of the temp-db channel's calls ("TempDbApi.<method>", arguments as a list); null removes it. */
public final class TempDbChannelSetup {
    private TempDbChannelSetup() {
    }

    public static void setUp(BinaryMessenger messenger, TempDbApi.TempDbHost api) {
        messenger.setMessageHandler("TempDbApi.fetchFiles", api == null ? null : m -> api.fetchFiles((String) ((List<?>) m).get(0)));
        messenger.setMessageHandler("TempDbApi.deleteFileInfo", api == null ? null : m -> {
            api.deleteFileInfo((String) ((List<?>) m).get(0));
            return null;
        });
        messenger.setMessageHandler("TempDbApi.getAppInfo", api == null ? null : m -> api.getAppInfo((String) ((List<?>) m).get(0)));
    }
}
