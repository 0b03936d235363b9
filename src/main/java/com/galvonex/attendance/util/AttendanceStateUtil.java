package com.galvonex.attendance.util;

/** Attendance state shared by its parts: whether locating was slow to give a first fix. */
public final class AttendanceStateUtil {
    private static volatile boolean lateAlert;

    private AttendanceStateUtil() {
    }

    public static void setLateAlert(boolean late) {
        lateAlert = late;
    }

    public static boolean isLateAlert() {
        return lateAlert;
    }
}
