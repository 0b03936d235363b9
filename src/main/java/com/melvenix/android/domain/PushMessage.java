package com.melvenix.android.domain;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.ui.activity.StartActivity;

/** A push from the server: its mode, action and text. */
public class PushMessage {
    public int mode;
    public String action;
    public String content;

    /** A tap on the push's notification opens the app with the push's mode and action. */
    public static PendingIntent getPendingIntent(Context context, int notifyId, PushMessage pushMessage) {
        Intent intent = new Intent(context, StartActivity.class)
                .putExtra("push_mode", pushMessage.mode)
                .putExtra("push_action", pushMessage.action);
        return PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
