package com.galvonex.checkin.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galvonex.checkin.receiver.CheckinRemindReceiver;
import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The check-in reminders, kept in the preferences as a JSON list of
 * {"time": "HH:mm", "days": [Calendar.DAY_OF_WEEK...], "startWork": bool, "enabled": bool}.
 * While one is enabled, an alarm each minute wakes CheckinRemindReceiver, which asks shouldRemind.
 */
public class CheckinRemindManager {
    private static final CheckinRemindManager INSTANCE = new CheckinRemindManager();

    public static CheckinRemindManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("checkin_remind", Context.MODE_PRIVATE);
    }

    public JSONArray reminders() {
        try {
            return new JSONArray(prefs().getString("reminders", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Keeps the reminders and schedules the alarm, or cancels it when none is enabled. */
    public void setReminders(Context context, JSONArray reminders) {
        prefs().edit().putString("reminders", reminders.toString()).apply();
        boolean any = false;
        for (int i = 0; i < reminders.length(); i++) {
            any |= reminders.optJSONObject(i).optBoolean("enabled");
        }
        if (any) {
            Intent intent = new Intent(context, CheckinRemindReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            long nextMinute = (System.currentTimeMillis() / 60000 + 1) * 60000;
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                    .setRepeating(AlarmManager.RTC_WAKEUP, nextMinute, 60000, sender);
        } else {
            CheckinRemindReceiver.cancelAlarm(context);
        }
    }

    /** True when an enabled reminder of that kind falls on the day and the time ("HH:mm"). */
    public boolean shouldRemind(boolean startWork, int dayOfWeek, String time) {
        JSONArray list = reminders();
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.optJSONObject(i);
            if (r.optBoolean("enabled") && r.optBoolean("startWork") == startWork && time.equals(r.optString("time"))) {
                JSONArray days = r.optJSONArray("days");
                for (int d = 0; days != null && d < days.length(); d++) {
                    if (days.optInt(d) == dayOfWeek) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
