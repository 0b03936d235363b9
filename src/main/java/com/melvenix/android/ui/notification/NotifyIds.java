package com.melvenix.android.ui.notification;

/** The ids of the app's notifications. */
public final class NotifyIds {
    public static final int LOGIN_CONFIRM = 1007;

    private NotifyIds() {
    }
}
