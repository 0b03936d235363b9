package com.galvonex.checkin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.manager.CheckinRemindManager;
import com.melvenix.testing.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckinReminderTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A start-work reminder today, at this minute and the next (so the minute may turn). */
    private void remindNow(boolean enabled) throws Exception {
        JSONArray list = new JSONArray();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            list.put(new JSONObject().put("time", String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)))
                    .put("days", new JSONArray().put(c.get(Calendar.DAY_OF_WEEK)))
                    .put("startWork", true).put("enabled", enabled));
            c.add(Calendar.MINUTE, 1);
        }
        CheckinRemindManager.getInstance().setReminders(context, list);
    }

    private List<Notification> fireAlarm() throws Exception {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        alarms.getNextScheduledAlarm().operation.send();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aDueReminderNotifiesAndOpensTheCheckInScreen() throws Exception {
        remindNow(true);
        List<Notification> shown = fireAlarm();
        assertEquals(1, shown.size());
        PendingIntent open = shown.get(0).contentIntent;
        assertEquals(MobileCheckInActivity.class.getName(),
                Shadows.shadowOf(open).getSavedIntent().getComponent().getClassName());
        assertEquals("MS", Shadows.shadowOf(open).getSavedIntent().getStringExtra("mobileCheckInFrom"));
    }

    @Test
    public void noReminderWithinTheHourAfterTheSavedTime() throws Exception {
        remindNow(true);
        context.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putLong("checkin_remind_time", System.currentTimeMillis() - 30 * 60 * 1000).commit();
        assertTrue(fireAlarm().isEmpty());
    }

    @Test
    public void disablingTheRemindersCancelsTheAlarm() throws Exception {
        remindNow(true);
        remindNow(false);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
