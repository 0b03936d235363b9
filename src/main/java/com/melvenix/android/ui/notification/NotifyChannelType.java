/*
 * Channel id strings for the app's notifications; the class cannot be instantiated.
 */
package com.melvenix.android.ui.notification;

/** The app's notification channels. */
public final class NotifyChannelType {
    public static final String LOGIN_CONFIRM = "login_confirm";

    private NotifyChannelType() {
    }
}
