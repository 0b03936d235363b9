/*
 * Shows a start-work check-in notification when this receiver's broadcast arrives. It does so only
 * if at least an hour has passed since the time AccountManager stores, and only if
 * CheckinRemindManager accepts the current weekday and "HH:mm" time. Tapping the notification
 * opens MobileCheckInActivity with the extra mobileCheckInFrom set to "MS". cancelAlarm rebuilds a
 * broadcast PendingIntent aimed at this receiver with request code 0 and cancels it in
 * AlarmManager.
 */
package com.galvonex.checkin.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.ui.push.NotificationUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.manager.CheckinRemindManager;
import com.galvonex.checkin.activity.MobileCheckInActivity;

import java.util.Calendar;

public class CheckinRemindReceiver extends BroadcastReceiver {

    /**
     * Pads each part below 10 with a leading zero, so hour 9 and minute 5 give "09:05", while 14
     * and 30 give "14:30".
     */
    private String formatTime(int hour, int minute) {
        return (hour < 10 ? ("0" + hour) : String.valueOf(hour)) + ":" + (minute < 10 ? ("0" + minute) : String.valueOf(minute));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager am;
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent checkinIntent = new Intent(context, CheckinRemindReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, checkinIntent, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        long startWorkTime = AccountManager.getCheckinRemindTime();
        // The threshold is 3,600,000 ms. A stored value later than now makes the difference
        // negative, so no notification is shown.
        if (calendar.getTimeInMillis() - startWorkTime >= 1000 * 60 * 60) { // 与保存的时间相隔至少一小时才提醒
            String formatTime = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            // The current weekday (Calendar.SUNDAY is 1 through SATURDAY 7) and the padded time go
            // to CheckinRemindManager, which decides whether this moment is a remind time.
            if (CheckinRemindManager.getInstance().shouldRemind(true, calendar.get(Calendar.DAY_OF_WEEK), formatTime)) {
                Intent resultIntent = new Intent(context, MobileCheckInActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces any earlier flags, so NEW_TASK has to be added after it to
                // keep CLEAR_TOP as well.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.putExtra("mobileCheckInFrom", "MS");
                // The notification sound is the raw resource icon_push_tip, addressed through an
                // android.resource URI built from the package name.
                NotificationUtils.showNotification(context, R.drawable.notify_sign_large_icon, context.getString(R.string.mobileSign_startWork_hint), resultIntent, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.icon_push_tip));
            }
        }
    }
}
