package com.melvenix.android.util;

/** Keys of Intent extras that several screens share. */
public final class IntentKeys {
    /** A person's user id (wbUserId). */
    public static final String userID = "userID";

    private IntentKeys() {
    }
}
