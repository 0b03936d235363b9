/*
 * Posts a notification on the single melvenix_notice channel, titled with the app name, that opens
 * the given intent when tapped and then clears itself. Each call takes a new id from a counter
 * starting at 1, so notifications stack instead of replacing one another.
 */
package com.melvenix.android.ui.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melvenix.client.R;

/** Shows the app's notifications. */
public class NotificationUtils {
    private static final String CHANNEL = "melvenix_notice";
    private static int nextId = 1;

    /** A notification with the icon, text and sound; a tap starts the intent's activity. */
    public static void showNotification(Context context, int icon, String text, Intent intent, Uri sound) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on, and there the sound is set on the channel; once the
        // channel exists, later sound values do not change it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            nm.createNotificationChannel(channel);
        }
        // nextId doubles as the request code, so each PendingIntent is distinct and
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's intent; a mutability
        // flag is required when targeting API 31 or higher.
        PendingIntent pi = PendingIntent.getActivity(context, nextId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setSound(sound)
                .setAutoCancel(true)
                .setContentIntent(pi);
        // Uses the same nextId as the PendingIntent, then advances it: the first call posts id 1,
        // the next id 2.
        nm.notify(nextId++, builder.build());
    }
}
