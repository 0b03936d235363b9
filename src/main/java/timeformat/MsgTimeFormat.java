/*
 * Parses a "yyyy-MM-dd HH:mm:ss" send time and shows only HH:mm when it falls on today's date in
 * the device time zone, else MM-dd HH:mm. Text that does not parse is shown unchanged, and null or
 * empty input clears the view.
 */
package timeformat;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows a message's send time ("yyyy-MM-dd HH:mm:ss"): the time of day for today, else the date and time. */
public final class MsgTimeFormat {
    private MsgTimeFormat() {
    }

    public static void setSendTime(TextView view, String sendTime) {
        if (sendTime == null || sendTime.isEmpty()) {
            view.setText(null);
            return;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(sendTime);
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            // Compares calendar days as formatted strings, so a message sent at 09:05 today shows
            // "09:05", and one from another day also shows the month and day, without the year.
            boolean today = day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            view.setText(new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.US).format(date));
        } catch (ParseException e) {
            view.setText(sendTime);
        }
    }
}
