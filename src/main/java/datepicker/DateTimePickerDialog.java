/*
 * Builds its whole view in code: a top bar with the title, OK and Send, over three number pickers
 * for day, hour and minute. The day picker's values are indices counted from firstDay, and dayAt
 * turns an index back into a date, so setDayRange, selectDay and pick agree on what an index
 * means. The wanted day is kept as a year and a day of year, so setSelectedTime and setDayRange
 * can run in either order.
 */
package datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day, hour and minute picker at the bottom of the screen (mode 2). The days run from a day of
 * the year over a number of days (setDayRange), within the years given. "OK" hands the picked
 * time to the time listener, "Send" to the send listener; months are 1-based.
 */
public class DateTimePickerDialog extends Dialog {
    public interface OnTimeSelectedListener {
        void onTimeSelected(String year, String month, String day, String hour, String minutes);
    }

    private final int startYear;
    private final int endYear;
    private final LinearLayout top;
    private final TextView titleView;
    private final Button okButton;
    private final Button sendButton;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * Replaced by setDayRange; it keeps the current time of day, which pick never reads.
     */
    private Calendar firstDay = Calendar.getInstance();
    /**
     * Zero until setSelectedTime runs; no calendar date has year zero, so until then selectDay
     * matches nothing and the day picker stays at index 0.
     */
    private int selectedYear;
    private int selectedDayOfYear;
    private OnTimeSelectedListener timeListener;
    private OnTimeSelectedListener sendListener;

    public DateTimePickerDialog(Context context, int type, int startYear, int endYear) {
        super(context);
        this.startYear = startYear;
        this.endYear = endYear;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        titleView = new TextView(context);
        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        sendButton = new Button(context);
        sendButton.setText("Send");
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(okButton);
        top.addView(sendButton);
        root.addView(top);
        LinearLayout columns = new LinearLayout(context);
        dayPicker = new NumberPicker(context);
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        columns.addView(dayPicker);
        columns.addView(hourPicker);
        columns.addView(minutePicker);
        root.addView(columns);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        setDayRange(firstDay.get(Calendar.DAY_OF_YEAR), 365);
        okButton.setOnClickListener(v -> pick(timeListener));
        sendButton.setOnClickListener(v -> pick(sendListener));
    }

    private void pick(OnTimeSelectedListener listener) {
        Calendar day = dayAt(dayPicker.getValue());
        if (listener != null) {
            // Month is made 1-based here, and no value is zero-padded: the seventh hour is sent as
            // "7", the first month as "1".
            listener.onTimeSelected(String.valueOf(day.get(Calendar.YEAR)), String.valueOf(day.get(Calendar.MONTH) + 1),
                    String.valueOf(day.get(Calendar.DAY_OF_MONTH)), String.valueOf(hourPicker.getValue()),
                    String.valueOf(minutePicker.getValue()));
        }
        // The dialog closes even when no listener is set.
        dismiss();
    }

    private Calendar dayAt(int index) {
        // Cloned so firstDay itself stays put; add rolls over the year, so index 3 from a year's
        // last day gives the third day of the next year.
        Calendar day = (Calendar) firstDay.clone();
        day.add(Calendar.DAY_OF_YEAR, index);
        return day;
    }

    /** The days offered: count days from the day of this year, cut to the dialog's last year. */
    public void setDayRange(int firstDayOfYear, int count) {
        firstDay = Calendar.getInstance();
        // A start year later than the current year moves the first day into that year; an earlier
        // one changes nothing.
        firstDay.set(Calendar.YEAR, Math.max(firstDay.get(Calendar.YEAR), startYear));
        firstDay.set(Calendar.DAY_OF_YEAR, firstDayOfYear);
        String[] labels = new String[count];
        int shown = 0;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd EEE", Locale.getDefault());
        // Stops at the first day past endYear, and shown counts the labels filled. Example: take
        // first day 360 of a 365-day year that is also endYear, with count 30. Indices 0 to 5
        // cover days 360 to 365, and index 6 falls in the next year, so shown is 6.
        for (int i = 0; i < count && dayAt(i).get(Calendar.YEAR) <= endYear; i++, shown++) {
            labels[i] = format.format(dayAt(i).getTime());
        }
        // The old labels are dropped before the range changes, so the new range never meets a
        // labels array of another length.
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(shown - 1);
        // Cut to shown entries so the labels match the range 0 to shown minus 1.
        dayPicker.setDisplayedValues(java.util.Arrays.copyOf(labels, shown));
        selectDay();
    }

    /** Month is 0-based, as Calendar's. */
    public void setSelectedTime(int year, int month, int day, int hour, int minute) {
        Calendar selected = Calendar.getInstance();
        // Calendar is lenient by default, so overflowing values roll on: month 0 with day 32 gives
        // the first of February.
        selected.set(year, month, day);
        selectedYear = selected.get(Calendar.YEAR);
        selectedDayOfYear = selected.get(Calendar.DAY_OF_YEAR);
        selectDay();
        // NumberPicker sets an out-of-range value to one of its bounds, which bound depending on
        // whether the wheel wraps.
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    private void selectDay() {
        for (int i = dayPicker.getMinValue(); i <= dayPicker.getMaxValue(); i++) {
            Calendar day = dayAt(i);
            if (day.get(Calendar.YEAR) == selectedYear && day.get(Calendar.DAY_OF_YEAR) == selectedDayOfYear) {
                dayPicker.setValue(i);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        // NumberPicker only wraps when its range is larger than the rows it shows, so a very short
        // day list may not wrap.
        dayPicker.setWrapSelectorWheel(cyclic);
        hourPicker.setWrapSelectorWheel(cyclic);
        minutePicker.setWrapSelectorWheel(cyclic);
    }

    /** The platform's NumberPicker always shows three rows. */
    public void setVisibleItemCount(int count) {
    }

    /** Only mode 2 (day, hour and minute) is drawn. */
    public void setMode(int mode) {
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public Window getDialogWindow() {
        return getWindow();
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
        dayPicker.setTextColor(color);
        hourPicker.setTextColor(color);
        minutePicker.setTextColor(color);
    }

    public void setDividerColor(int color) {
        // A 1-by-1 drawable serves as the line between the title and the two buttons;
        // SHOW_DIVIDER_MIDDLE puts one between each pair of neighbours and none at the ends.
        android.graphics.drawable.GradientDrawable divider = new android.graphics.drawable.GradientDrawable();
        divider.setColor(color);
        divider.setSize(1, 1);
        top.setDividerDrawable(divider);
        top.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    public void setButtonTextColor(int color) {
        okButton.setTextColor(color);
        sendButton.setTextColor(color);
    }

    public void setTopBackgroundColor(int color) {
        top.setBackgroundColor(color);
    }

    /** The dialog sits at the screen's bottom, so its top never reaches above the offset. */
    public void setTopOffset(int offset) {
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        timeListener = listener;
    }

    public void setOnSendTimeListener(OnTimeSelectedListener listener) {
        sendListener = listener;
    }
}
