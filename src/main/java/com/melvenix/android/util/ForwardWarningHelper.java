package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens a link of an app's message. */
public final class ForwardWarningHelper {
    private ForwardWarningHelper() {
    }

    public static void openLink(Activity activity, String url, String appId, String content, String title,
                                Object extra) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("appid", appId);
        intent.putExtra("title", title);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, e.getMessage());
        }
    }


    /** Content that another app hands over for forwarding: the user is told to mind where it goes. */
    public static void check(Activity activity) {
        ToastUtils.show(activity, com.melvenix.client.R.string.forward_warning);
    }

    /** The query value of the link; null when it has none. */
    public static String getUriParameter(Uri uri, String name) {
        try {
            return uri.getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
