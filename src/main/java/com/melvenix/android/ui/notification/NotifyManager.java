/*
 * A single shared instance that reaches the system NotificationManager through the application
 * context on each call. createBuilder registers the given channel with high importance, using its
 * id as the visible name, and returns a builder bound to that channel. notify and cancel then post
 * or remove a notification by its integer id.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.config.MelvenixApplication;

/** Posts and clears the app's notifications, each on its channel. */
public final class NotifyManager {
    private static final NotifyManager INSTANCE = new NotifyManager();

    public static NotifyManager getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager() {
        return (NotificationManager) MelvenixApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder createBuilder(Context context, String channel) {
        // NotificationChannel exists from API 26 on; re-creating an existing channel id does not
        // reset the importance the channel already has.
        manager().createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH));
        return new NotificationCompat.Builder(context, channel);
    }

    public void notify(String channel, int id, Notification notification) {
        // Posting with an id that is already shown replaces that notification; cancel with the
        // same id removes it.
        manager().notify(id, notification);
    }

    public void cancel(int id) {
        manager().cancel(id);
    }
}
