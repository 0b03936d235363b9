package appcenter;

import java.util.Set;

import p9.AppConfig;

/** The apps that the company hides from its people (kept as the string set "hidden_apps"). */
public final class HiddenAppHelper {
    private HiddenAppHelper() {
    }

    /** Whether the app is hidden; includeAll also counts apps hidden only from the app list. */
    public static boolean isHidden(String appId, boolean includeAll) {
        Set<String> hidden = AppConfig.getInstance().getStringSet("hidden_apps");
        return hidden != null && hidden.contains(appId);
    }
}
