/*
 * Reads groups and their members from the on-device Cache. queryGroup loads a group by id.
 * queryGroupPersons turns the cached member list into PersonDetail objects, copying a few fields
 * from plain Contact entries into new objects.
 */
package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/** The groups and their people as kept on the device. */
public final class XTMessageDataHelper {
    private XTMessageDataHelper() {
    }

    /** The kept group, or null. */
    public static GroupModel queryGroup(String groupId, String userId, boolean withPersons) {
        // A null id gives null without touching the cache.
        return groupId == null ? null : Cache.loadGroup(groupId);
    }

    /** The kept members of the group. */
    public static List<PersonDetail> queryGroupPersons(String groupId) {
        List<PersonDetail> out = new ArrayList<>();
        for (Contact c : Cache.getGroupMembers(groupId)) {
            // Members that already are PersonDetail go in as the same objects the cache returned.
            // Any other contact gets a new PersonDetail that carries only id, name, wbUserId and
            // department.
            if (c instanceof PersonDetail) {
                out.add((PersonDetail) c);
            } else {
                PersonDetail p = new PersonDetail();
                p.id = c.id;
                p.name = c.name;
                p.wbUserId = c.wbUserId;
                p.department = c.department;
                out.add(p);
            }
        }
        return out;
    }
}
