/*
 * Cancels a posted notification by its id through the system NotificationManager.
 */
package com.galvonex.ui.activity;

import android.app.NotificationManager;
import android.content.Context;

/** The app's notifications. */
public class NotificationHelper {
    public static void clearNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
