package com.galvonex.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import vt.ServiceLocator;

/** Links the app opens itself instead of as a web page: a route (cloudhub://...) of one of its screens. */
public final class PortalLinkHelper {
    public static final PortalLinkHelper INSTANCE = new PortalLinkHelper();

    private PortalLinkHelper() {
    }

    /** Opens the screen of the link's route and returns true; false for any other link (or none). */
    public boolean handleLink(Context context, String url) {
        Class<?> target = url == null ? null : ServiceLocator.findRoute(url);
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
