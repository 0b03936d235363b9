package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.GroupModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.dornemex.eas.eclite.model.Contact;
import java.util.ArrayList;
import java.util.List;

/** The chat groups kept on the device, by group id. */
public final class Cache {
    private static final Map<String, GroupModel> GROUPS = new ConcurrentHashMap<>();

    private Cache() {
    }

    public static GroupModel loadGroup(String groupId) {
        return groupId == null ? null : GROUPS.get(groupId);
    }

    /** The id of the kept chat with that one person; null when none is kept. */
    public static String findGroupId(String personId) {
        for (GroupModel g : GROUPS.values()) {
            if (g.paticipantIds != null && g.paticipantIds.size() == 1 && g.paticipantIds.contains(personId)) {
                return g.groupId;
            }
        }
        return null;
    }

    public static void saveGroup(GroupModel group) {
        GROUPS.put(group.groupId, group);
    }

    private static final Map<String, Contact> persons = new ConcurrentHashMap<>();
    private static final Map<String, List<Contact>> groupMembers = new ConcurrentHashMap<>();

    public static Contact getPerson(String personId) {
        if (personId == null) {
            return null;
        }
        Contact c = persons.get(personId);
        return c != null ? c : com.melvenix.android.dao.PersonDao.getInstance().getPersonById(personId);
    }

    /** The person kept in memory with their details, or null. */
    public static com.dornemex.eas.eclite.model.PersonDetail getPersonDetail(String personId) {
        Contact c = personId == null ? null : persons.get(personId);
        return c instanceof com.dornemex.eas.eclite.model.PersonDetail ? (com.dornemex.eas.eclite.model.PersonDetail) c : null;
    }

    public static void savePerson(Contact contact) {
        if (contact != null && contact.id != null) {
            persons.put(contact.id, contact);
        }
    }

    private static final Map<String, List<Contact>> contactLists = new ConcurrentHashMap<>();
    private static final List<Contact> recentContacts = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * A kept list of contacts ("contact_main": the company's colleagues). The colleagues are read
     * from the server the first time (a background call); null when that fails.
     */
    public static List<Contact> getContacts(String key) {
        List<Contact> list = contactLists.get(key);
        if (list == null && "contact_main".equals(key)) {
            final List<List<Contact>> out = new ArrayList<>();
            com.dornemex.eas.eclite.support.net.NetClient.send(new com.dornemex.app.base.api.message.BaseRequest() {
                @Override
                public String getPath() {
                    return "/openaccess/colleague/list";
                }
            }, new com.dornemex.app.base.api.message.BaseResponse() {
                @Override
                public void decode(String data) {
                    out.add(new com.google.gson.Gson().fromJson(data,
                            new com.google.gson.reflect.TypeToken<List<Contact>>() {
                            }.getType()));
                }
            });
            if (!out.isEmpty() && out.get(0) != null) {
                list = out.get(0);
                contactLists.put(key, list);
            }
        }
        return list;
    }

    /** The people the user talked with lately (newest first); a copy when asked. */
    public static List<Contact> getRecentContacts(boolean copy) {
        return copy ? new ArrayList<>(recentContacts) : recentContacts;
    }

    /** The members of the chat group; empty when the group is not loaded. */
    public static List<Contact> getGroupMembers(String groupId) {
        List<Contact> list = groupId == null ? null : groupMembers.get(groupId);
        return list == null ? new ArrayList<Contact>() : list;
    }

    /** Keeps the messages of the group (for the list named by tag). */
    public static void saveMsgs(String groupId, String from, String to, List<com.dornemex.eas.eclite.model.RecMessageItem> msgs, String tag) {
        MsgCacheItem.save(groupId, msgs);
    }

    /** The kept messages of the group whose type is one of those given, oldest first. */
    public static List<com.dornemex.eas.eclite.model.MessageItem> loadMsgFromCacheByMsgType(String[] msgTypes, String groupId) {
        List<String> types = java.util.Arrays.asList(msgTypes);
        List<com.dornemex.eas.eclite.model.RecMessageItem> found = new ArrayList<>();
        for (com.dornemex.eas.eclite.model.RecMessageItem msg : MsgCacheItem.all(groupId)) {
            if (types.contains(String.valueOf(msg.msgType))) {
                found.add(msg);
            }
        }
        found.sort(java.util.Comparator.comparing(m -> String.valueOf(m.sendTime)));
        List<com.dornemex.eas.eclite.model.MessageItem> list = new ArrayList<>();
        for (com.dornemex.eas.eclite.model.RecMessageItem msg : found) {
            com.dornemex.eas.eclite.model.MessageItem item = new com.dornemex.eas.eclite.model.MessageItem();
            item.msgId = msg.msgId;
            item.content = msg.content;
            list.add(item);
        }
        return list;
    }
}
