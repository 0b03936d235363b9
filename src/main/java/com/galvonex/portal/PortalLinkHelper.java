package com.galvonex.portal;

import android.content.Context;

/** Links that the portal opens itself rather than as a web page: none in this program, so every link opens as a page. */
public final class PortalLinkHelper {
    public static final PortalLinkHelper INSTANCE = new PortalLinkHelper();

    private PortalLinkHelper() {
    }

    public boolean handleLink(Context context, String url) {
        return false;
    }
}
