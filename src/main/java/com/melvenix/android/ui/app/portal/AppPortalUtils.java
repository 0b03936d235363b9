package com.melvenix.android.ui.app.portal;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.util.UrlUtils;

/** Links into the app portal. */
public final class AppPortalUtils {
    private AppPortalUtils() {
    }

    /** The portal page where a manager renews the app. */
    public static String getPortalUrl(PortalModel model) {
        return UrlUtils.buildUrl("/lightapp/portal/app.html?appId=" + model.getAppId());
    }
}
