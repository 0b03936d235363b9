package com.melvenix.android.util;

/** Rules of chat groups. */
public final class GroupUtils {
    private GroupUtils() {
    }

    /** A group id names a group when it is not blank. */
    public static boolean isValidGroup(String groupId) {
        return groupId != null && groupId.trim().length() > 0;
    }
}
