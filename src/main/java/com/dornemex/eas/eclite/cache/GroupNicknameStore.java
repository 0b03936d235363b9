/*
 * Hands out per-group nickname maps, keyed by person id, from one static concurrent map shared
 * across threads.
 */
package com.dornemex.eas.eclite.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The nicknames people use in a group, by person id. */
public final class GroupNicknameStore {
    private static final Map<String, HashMap<String, String>> NICKNAMES = new ConcurrentHashMap<>();

    private GroupNicknameStore() {
    }

    public static HashMap<String, String> getNicknamesByGroupId(String groupId) {
        HashMap<String, String> map = groupId == null ? null : NICKNAMES.get(groupId);
        // Each call returns a new HashMap, so callers may change it without touching the stored
        // map; a null id or an unknown group gives an empty one.
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }
}
