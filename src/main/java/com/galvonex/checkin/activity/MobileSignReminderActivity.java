/*
 * Shows one reminder time and one switch, filled from the first saved reminder, and writes them
 * back on every change. Each change, from the switch or from the time picker, rebuilds the whole
 * reminder list from what the screen shows, so only one entry is kept.
 */
package com.galvonex.checkin.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galvonex.checkin.manager.CheckinRemindManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * Not in the first commit: the check-in settings open it. Turns the workday (Monday to Friday)
 * start-work reminder on or off at a time, through CheckinRemindManager.setReminders.
 */
public class MobileSignReminderActivity extends SwipeBackActivity {
    private SwitchCompat reminderSwitch;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_sign_reminder);
        initActionBar(this);
        reminderSwitch = findViewById(R.id.switch_sign_reminder);
        timeView = findViewById(R.id.tv_sign_reminder_time);
        // Without a saved reminder, the screen shows 09:00 with the switch off.
        JSONObject saved = CheckinRemindManager.getInstance().reminders().optJSONObject(0);
        timeView.setText(saved == null ? "09:00" : saved.optString("time"));
        reminderSwitch.setChecked(saved != null && saved.optBoolean("enabled"));
        // Set after setChecked, so filling in the switch does not itself trigger a save.
        reminderSwitch.setOnCheckedChangeListener((button, on) -> save());
        timeView.setOnClickListener(v -> {
            // The shown text is always HH:mm, so both parts parse as the picker's starting hour
            // and minute; the final true selects the 24-hour clock.
            String[] time = timeView.getText().toString().split(":");
            new TimePickerDialog(this, (picker, hour, minute) -> {
                timeView.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
                save();
            }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
        });
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.sign_reminder);
    }

    /** Keeps the one workday reminder at the time shown, on or off as the switch is. */
    private void save() {
        JSONArray days = new JSONArray();
        // Calendar.MONDAY is 2 and Calendar.FRIDAY is 6, so days holds 2, 3, 4, 5 and 6.
        for (int day = Calendar.MONDAY; day <= Calendar.FRIDAY; day++) {
            days.put(day);
        }
        try {
            // Replaces the whole saved list, including any other reminders, with this single
            // entry.
            CheckinRemindManager.getInstance().setReminders(this, new JSONArray().put(new JSONObject()
                    .put("time", timeView.getText().toString()).put("days", days)
                    .put("startWork", true).put("enabled", reminderSwitch.isChecked())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
