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
        return GROUPS.get(groupId);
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

    public static void savePerson(Contact contact) {
        if (contact != null && contact.id != null) {
            persons.put(contact.id, contact);
        }
    }

    /** The members of the chat group; empty when the group is not loaded. */
    public static List<Contact> getGroupMembers(String groupId) {
        List<Contact> list = groupId == null ? null : groupMembers.get(groupId);
        return list == null ? new ArrayList<Contact>() : list;
    }
}
