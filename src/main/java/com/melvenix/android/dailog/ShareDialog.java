/*
 * Sends the share as a plain-text ACTION_SEND through the system chooser, after logging a share
 * event with the params' trace tag.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.util.AnalyticsHelper;

/** The share sheet: offers the system's share targets for the title, text and link. */
public class ShareDialog {
    private final Activity activity;
    private CharSequence title;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The chooser takes its title from here, and the title stays null until this is called.
     */
    public void setDialogTitle(int resId) {
        title = activity.getText(resId);
    }

    public void share(ShareParams sp) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, sp.shareTitle);
        // The content and the link are joined by one space, so "See this" and a link give "See
        // this <link>".
        send.putExtra(Intent.EXTRA_TEXT, sp.shareContent + " " + sp.shareUrl);
        AnalyticsHelper.trackEvent("share", sp.shareStatisticsTraceTag);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
