package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.GroupModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The chat groups kept on the device, by group id. */
public final class Cache {
    private static final Map<String, GroupModel> GROUPS = new ConcurrentHashMap<>();

    private Cache() {
    }

    public static GroupModel loadGroup(String groupId) {
        return GROUPS.get(groupId);
    }

    public static void saveGroup(GroupModel group) {
        GROUPS.put(group.groupId, group);
    }
}
