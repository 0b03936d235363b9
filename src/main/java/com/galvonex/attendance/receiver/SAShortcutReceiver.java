/*
 * Broadcast receiver that only writes a log line when a broadcast arrives and has no other effect.
 */
package com.galvonex.attendance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

public class SAShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("SAShortcutReceiver", "on short cut created");
    }
}
