package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The people and chat groups the app has loaded, kept in memory. */
public class Cache {
    private static final Map<String, Contact> persons = new ConcurrentHashMap<>();
    private static final Map<String, List<Contact>> groupMembers = new ConcurrentHashMap<>();

    public static Contact getPerson(String personId) {
        return personId == null ? null : persons.get(personId);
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
