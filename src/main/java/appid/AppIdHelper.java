package appid;

import com.melvenix.android.data.prefs.AppPrefs;

/** The standard apps' ids and the host their pages are served from (this build's server). */
public final class AppIdHelper {
    private AppIdHelper() {
    }

    public static String getAppId(String standardId) {
        return standardId;
    }

    public static String getAppHost(String standardId) {
        return AppPrefs.getServerUrl();
    }
}
