package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The messages kept on the device, by group and message id. */
public final class MsgCacheItem {
    private static final Map<String, Map<String, RecMessageItem>> MSGS = new ConcurrentHashMap<>();

    private MsgCacheItem() {
    }

    static void save(String groupId, List<RecMessageItem> msgs) {
        Map<String, RecMessageItem> group = MSGS.computeIfAbsent(String.valueOf(groupId), k -> new ConcurrentHashMap<>());
        for (RecMessageItem msg : msgs) {
            if (msg != null && msg.msgId != null) {
                group.put(msg.msgId, msg);
            }
        }
    }

    static List<RecMessageItem> all(String groupId) {
        Map<String, RecMessageItem> group = MSGS.get(String.valueOf(groupId));
        return group == null ? new ArrayList<>() : new ArrayList<>(group.values());
    }

    /** The message, or null when it is not kept; the flag asks for its full content. */
    public static RecMessageItem loadMsg(String groupId, String msgId, boolean full) {
        Map<String, RecMessageItem> group = MSGS.get(String.valueOf(groupId));
        return group == null || msgId == null ? null : group.get(msgId);
    }

    /** The kept messages of those ids, in the ids' order. */
    public static List<RecMessageItem> loadMsg(String groupId, List<String> msgIds, boolean full) {
        List<RecMessageItem> out = new ArrayList<>();
        for (String id : msgIds) {
            RecMessageItem msg = loadMsg(groupId, id, full);
            if (msg != null) {
                out.add(msg);
            }
        }
        return out;
    }
}
