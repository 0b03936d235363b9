/*
 * Formats dates with SimpleDateFormat under Locale.ROOT, in the device's default time zone.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text. */
public final class DateUtils {
    public static final String DATE_FORMAT = "yyyyMMdd";

    private DateUtils() {
    }

    public static String format(Date date, String pattern) {
        // A new formatter on each call, because SimpleDateFormat keeps mutable state and must not
        // be shared across threads.
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    /** Today, as DATE_FORMAT. */
    public static String getCurrentDateString() {
        return format(new Date(), DATE_FORMAT);
    }
}
