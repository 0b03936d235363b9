package kj;

import android.app.Activity;
import android.util.Log;

/** Marks a screen's messages read: the chat's unread counts are not part of this program, so this logs. */
public final class MessageReadHelper {
    private MessageReadHelper() {
    }

    public static void markAllRead(Activity activity) {
        Log.i("MessageReadHelper", "mark all read: " + activity.getClass().getSimpleName());
    }
}
