/*
 * Asks the home-screen launcher to pin a shortcut that opens mobile check-in. The shortcut's
 * intent carries an origin extra that tells the check-in screen it came from the shortcut. A
 * broadcast to SAShortcutReceiver serves as the callback once the shortcut is pinned.
 */
package com.galvonex.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.galvonex.attendance.receiver.SAShortcutReceiver;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

/** Home-screen shortcuts. */
public final class ShortcutUtils {
    private ShortcutUtils() {
    }

    /** Asks the launcher to pin the check-in shortcut; SAShortcutReceiver hears when it is created. */
    public static void createSignShortcut() {
        Context context = MelvenixApplication.getContext();
        // A shortcut intent must have an action, so ACTION_VIEW is set even though the target
        // class is named.
        Intent open = new Intent(context, MobileCheckInActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("mobileCheckInFrom", "shortcut");
        ShortcutInfo info = new ShortcutInfo.Builder(context, "sign")
                .setShortLabel(context.getString(R.string.mobile_checkin_title))
                .setIcon(Icon.createWithResource(context, R.drawable.app_icon_square))
                .setIntent(open)
                .build();
        PendingIntent created = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SAShortcutReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // The launcher sends the receiver's broadcast only after the user accepts the pin.
        context.getSystemService(ShortcutManager.class).requestPinShortcut(info, created.getIntentSender());
    }
}
