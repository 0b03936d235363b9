package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;

import com.melvenix.android.util.UrlUtils;

/** Solitaire (sign-up chain) messages. */
public final class SolitaireMsgHolder {
    private SolitaireMsgHolder() {
    }

    /** Opens the solitaire's page in its app, in that mode ("view"). */
    public static void open(Activity activity, String appId, String groupId, String msgId, String mode) {
        String url = UrlUtils.buildUrl("/solitaire/" + mode + "?appId=" + UrlUtils.encode(appId)
                + "&groupId=" + UrlUtils.encode(groupId) + "&msgId=" + UrlUtils.encode(msgId));
        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }
}
