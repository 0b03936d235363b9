/*
 * Tests check-in reminders through Robolectric's shadowed alarm and notification managers. A JSON
 * list of reminders given to CheckinRemindManager schedules an alarm, and firing that alarm posts
 * a notification that opens the check-in screen. A successful work sign-in, or a list whose
 * reminders are disabled, leaves nothing to show. One test sets its reminder through the reminder
 * screen's time picker and switch, shifting the default time zone so that the current moment falls
 * on a workday.
 */
package com.galvonex.checkin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.request.SAttSignInRequest;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.checkin.activity.MobileSignReminderActivity;
import com.galvonex.checkin.manager.CheckinRemindManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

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

    /**
     * Sends the PendingIntent of the next scheduled alarm directly instead of waiting for its
     * time. It then idles the main looper so the receiver runs, and returns the notifications
     * currently posted.
     */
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
        // Two entries are scheduled, but a single fired alarm gives exactly one notification.
        assertEquals(1, shown.size());
        PendingIntent open = shown.get(0).contentIntent;
        assertEquals(MobileCheckInActivity.class.getName(),
                Shadows.shadowOf(open).getSavedIntent().getComponent().getClassName());
        assertEquals("MS", Shadows.shadowOf(open).getSavedIntent().getStringExtra("mobileCheckInFrom"));
    }

    @Test
    public void noReminderWithinTheHourAfterSigningInForWork() throws Exception {
        signIn();
        boolean[] signed = new boolean[1];
        SAttSignInRequest sign = new SAttSignInRequest(new Response.Listener<SAttendSign>() {
            @Override
            protected void onSuccess(SAttendSign result) {
                signed[0] = true;
            }

            @Override
            protected void onFail(NetworkException error) {
            }
        });
        sign.setParams("g1", 3, 31.23, 121.47, "Office", "aa:bb:cc", null, null, null, 28800, null);
        NetManager.getInstance().sendRequest(sign);
        // The reminder is set only after the work sign-in succeeded, so the alarm fires with that
        // sign-in already recorded, and no notification follows.
        waitFor(() -> signed[0]);
        remindNow(true);
        assertTrue(fireAlarm().isEmpty());
    }

    @Test
    public void aWorkdayReminderSetOnTheScreenFiresAtItsTime() throws Exception {
        signIn();
        MobileCheckInActivity checkIn = Robolectric.buildActivity(MobileCheckInActivity.class).setup().get();
        MobileCheckInManageActivity.launchWithTips(checkIn, false);
        MobileCheckInManageActivity settings = start(nextStarted(checkIn));
        settings.findViewById(R.id.sign_remind_layout).performClick();
        MobileSignReminderActivity screen = start(nextStarted(settings));
        // the phone's zone puts its clock on a workday, at the start of a minute, whatever the day and time
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        TimeZone zone = TimeZone.getDefault();
        // The new zone's offset moves the clock back by the current seconds and forward by whole
        // days. Saturday 14:07:42 becomes Monday 14:07:00, Sunday moves one day forward to Monday,
        // and weekdays keep their day.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now.getTimeInMillis()) - now.get(Calendar.SECOND) * 1000
                + (day == Calendar.SATURDAY ? 2 : day == Calendar.SUNDAY ? 1 : 0) * 86_400_000, "workday"));
        try {
            // Read again after setDefault, so the picker gets the shifted hour and minute.
            now = Calendar.getInstance();
            screen.findViewById(R.id.tv_sign_reminder_time).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            screen.findViewById(R.id.switch_sign_reminder).performClick();
            // Turning the switch on after the time is picked is what schedules the alarm fired
            // here.
            assertEquals(1, fireAlarm().size());
        } finally {
            // Restoring the zone in finally keeps the shift from leaking into later tests, even if
            // an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void disablingTheRemindersCancelsTheAlarm() throws Exception {
        remindNow(true);
        // The disabled list replaces the enabled one, and the alarm already scheduled is cancelled
        // rather than left pending.
        remindNow(false);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
