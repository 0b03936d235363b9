/*
 * Shows an hour wheel and a minute wheel, bounded by an optional start and end time, and reports
 * the chosen pair as strings on submit. The constructor picks 24-hour (0 to 23) or 12-hour (1 to
 * 12) hours and preselects the current time. The range, selection and label setters only change
 * fields, which createBodyView reads when it builds the wheels, so they must be called before
 * that. Turning the hour wheel rebuilds the minute list for that hour through buildMinuteItems.
 * Both wheel listeners write back into selectedHour and selectedMinute, which onSubmit hands to
 * the listener.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import util.CollectionUtils2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wens.galvonex.client.R;
import com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;

import picker.WheelPicker;

/*
 * 时分选择器
 */
public class TimePicker extends WheelPicker {
    /**
     * Held as strings formatted by DateUtils.fillZero, the same format as the wheel items, so
     * indexOf lookups compare like with like.
     */
    private String selectedHour = "";
    private String selectedMinute = "";
    /**
     * The minute bounds apply only at the start and end hours; every hour in between offers
     * minutes 0 to 59.
     */
    private int startMinute = 0;
    private int endMinute = 59;
	private int startHour;
	private int endHour;
	private String hoursLabel = CollectionUtils2.getString(R.string.contact_hours);
	private String minutesLabel = CollectionUtils2.getString(R.string.contact_minutes);
	private OnTimeSelectListener listener;
	/**
	 * Read by setStartTime and setEndTime to choose which hour range to validate.
	 */
	@Mode
    private int mode;

	// 0: 24-hour mode, 1: 12-hour mode
	@Retention(RetentionPolicy.SOURCE)
	public @interface Mode {
	}

	public interface OnTimeSelectListener {
		void onTimeSelected(String hour, String minute);
	}

	public TimePicker(Activity activity) {
		this(activity, 0);
	}

	public TimePicker(Activity activity, @Mode int mode) {
		super(activity);
		this.mode = mode;
		if (mode == 1) {
			this.startHour = 1;
			this.endHour = 12;
			// Calendar.HOUR yields 0 to 11, so at twelve o'clock 0 is shown as 12 to match the
			// items.
			int hour = Calendar.getInstance().get(Calendar.HOUR);
			selectedHour = DateUtils.fillZero(hour == 0 ? 12 : hour);
		} else {
			this.startHour = 0;
			this.endHour = 23;
			selectedHour = DateUtils.fillZero(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		}
		selectedMinute = DateUtils.fillZero(Calendar.getInstance().get(Calendar.MINUTE));
	}

    private ArrayList<String> buildMinuteItems(String currentSelectedHour) {
        ArrayList<String> list = new ArrayList<>();
        //每个小时具体时间不一样
        int currentMin = DateUtils.trimZero(currentSelectedHour);
        // When start and end share an hour, only the minutes between the two bounds are offered.
        // Reversed bounds are swapped in place, e.g. 9:45 to 9:10 becomes minutes 10 to 45, and
        // the swap persists in the fields.
        if (startHour == endHour) {//两头而不是中间
            if (startMinute > endMinute) {
                int temp = startMinute;
                startMinute = endMinute;
                endMinute = temp;
            }
            for (int i = startMinute; i <= endMinute; i++) {//禁止跨界
                list.add(DateUtils.fillZero(i));
            }
        } else if (currentMin == startHour) {
            for (int i = startMinute; i <= 59; i++) {
                list.add(DateUtils.fillZero(i));
            }
        } else if (currentMin == endHour) {
            for (int i = 0; i <= endMinute; i++) {
                list.add(DateUtils.fillZero(i));
            }
        } else {
            for (int i = 0; i <= 59; i++) {
                list.add(DateUtils.fillZero(i));
            }
        }
        int index = list.indexOf(selectedMinute);
        // A minute outside the new list falls back to the list's first entry, e.g. minute 20
        // becomes 30 after switching to hour 9 in the example above.
        if (index == -1) {
            selectedMinute = list.get(0);
        }
        return list;
    }

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Set the label for the hours and minutes Labels.
	 *
	 * @param hours
	 *            - The label for the hours.
	 * @param minutes
	 *            - The label for the minutes.
	 */
	public void setLabels(String hours, String minutes) {
		this.hoursLabel = hours;
		this.minutesLabel = minutes;
	}

	/**
	 * Set the end time that can be selected.设置可选的最晚时间
	 *
	 * @param hour
	 *            - The end hour.
	 * @param minute
	 *            - The end minute.
	 */
	public void setEndTime(int hour, int minute) {
		// Minutes must be 0 to 59. 24-hour mode rejects hour 24 and above, and 12-hour mode
		// rejects 0 and anything above 12. Start and end are not compared with each other here.
		boolean illegal = hour < 0 || minute < 0 || minute > 59;
		if (mode == 0) {
			illegal |= hour >= 24;
		} else if (mode == 1) {
			illegal |= hour == 0 || hour > 12;
		}
		if (illegal) {
			throw new IllegalArgumentException();
		}
		this.endHour = hour;
		this.endMinute = minute;
	}

	/**
	 * Set the start time that can be selected.设置可选的最早时间
	 *
	 * @param hour
	 *            - The start hour.
	 * @param minute
	 *            - The start minute.
	 */
	public void setStartTime(int hour, int minute) {
		// Same checks as setEndTime, e.g. setStartTime(0, 0) throws in 12-hour mode but is valid
		// in 24-hour mode.
		boolean illegal = hour < 0 || minute < 0 || minute > 59;
		if (mode == 0) {
			illegal |= hour >= 24;
		} else if (mode == 1) {
			illegal |= hour == 0 || hour > 12;
		}
		if (illegal) {
			throw new IllegalArgumentException();
		}
		this.startHour = hour;
		this.startMinute = minute;
	}

	/**
	 * Set the time that would be default selected when the picker appears. 设置默认选中的时间
	 *
	 * @param hour
	 *            - The hour that would be default selected.
	 * @param minute
	 *            - The minute that would be default selected.
	 */
	public void setSelectedTime(int hour, int minute) {
		// No range check is made here. createBodyView and buildMinuteItems replace an out-of-range
		// value with the first allowed hour or minute.
		this.selectedHour = DateUtils.fillZero(hour);
		this.selectedMinute = DateUtils.fillZero(minute);
	}

	@NonNull
    @Override
	protected View createBodyView() {
		LinearLayout layout = new LinearLayout(this.activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		final WheelView hourView = new WheelView(this.activity);
		LinearLayout.LayoutParams hourParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hourView.setLayoutParams(hourParams);
		hourView.setTextSize(textSize);
		hourView.setTextColor(textColorNormal, textColorFocus);
		hourView.setLineVisible(lineVisible);
		hourView.setLineColor(lineColor);
		hourView.setOffset(offset);
		layout.addView(hourView);

		TextView hourLabel = new TextView(this.activity);
		LinearLayout.LayoutParams hourLabelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hourLabel.setLayoutParams(hourLabelParams);
		hourLabel.setTextSize(textSize);
		hourLabel.setTextColor(textColorFocus);
		if (!TextUtils.isEmpty(hoursLabel)) {
			hourLabel.setText(hoursLabel);
		}
		layout.addView(hourLabel);

		final WheelView minuteView = new WheelView(this.activity);
		LinearLayout.LayoutParams minuteParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		minuteView.setLayoutParams(minuteParams);
		minuteView.setTextSize(textSize);
		minuteView.setTextColor(textColorNormal, textColorFocus);
		minuteView.setLineVisible(lineVisible);
		minuteView.setLineColor(lineColor);
		minuteView.setOffset(offset);
		layout.addView(minuteView);

		TextView minuteLable = new TextView(this.activity);
		LinearLayout.LayoutParams minuteLableParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		minuteLable.setLayoutParams(minuteLableParams);
		minuteLable.setTextSize(textSize);
		minuteLable.setTextColor(textColorFocus);
		if (!TextUtils.isEmpty(minutesLabel)) {
			minuteLable.setText(minutesLabel);
		}
		layout.addView(minuteLable);

		// Hour items run from startHour to endHour inclusive, e.g. 1 to 12 in 12-hour mode.
		ArrayList<String> hours = new ArrayList<>();
        for (int i = startHour; i <= endHour; i++) {
            hours.add(DateUtils.fillZero(i));
        }
        int index = hours.indexOf(selectedHour);
        // A preselected hour outside the range is replaced by the first hour, e.g. a current hour
        // of 20 with the range 8 to 17 becomes 8.
        if (index == -1) {
            selectedHour = hours.get(0);
        }
		hourView.setItems(hours, selectedHour);
		// Built after selectedHour is settled, so the minute list matches the hour actually shown.
		minuteView.setItems(buildMinuteItems(selectedHour), selectedMinute);

		hourView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(boolean fromUserTouch, int selectedIndex, String item) {
				TimePicker.this.selectedHour = item;
				// Keeps the previous minute if the new hour still offers it. Otherwise
				// buildMinuteItems has already reset selectedMinute to the first allowed minute
				// before selectedMinute is read for this call.
				minuteView.setItems(buildMinuteItems(item), selectedMinute);
			}
		});
		minuteView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(boolean fromUserTouch, int selectedIndex, String item) {
				TimePicker.this.selectedMinute = item;
			}
		});
		return layout;
	}

	@Override
    public void onSubmit() {
		if (listener != null) {
			// Reports the formatted strings exactly as they are held, not as integers.
			listener.onTimeSelected(selectedHour, selectedMinute);
		}
	}

}
