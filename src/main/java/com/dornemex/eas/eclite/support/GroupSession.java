package com.dornemex.eas.eclite.support;

/** The chat group the user is in now (its id; null when none). */
public final class GroupSession {
    private static volatile String currentGroupId;

    private GroupSession() {
    }

    public static void setCurrentGroupId(String groupId) {
        currentGroupId = groupId;
    }

    public static String getCurrentGroupId() {
        return currentGroupId;
    }
}
