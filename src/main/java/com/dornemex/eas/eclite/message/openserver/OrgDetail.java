/*
 * Turns a department answer into plain fields and lists of OrgInfo. Sub-departments and parents
 * keep only an id and a name. Each person entry becomes a Contact through readPerson, is stored
 * with Cache.savePerson, and is listed as an OrgInfo that holds the person's id and name. decode
 * adds to lists that start empty and does not clear them first.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A department as the server answers it: its sub-departments, the path of its parents from the
 * root, and its people (members, admins, both), each person also kept in the Cache. A blank
 * parentId marks the root.
 */
public class OrgDetail extends NetResponse {
    private String id;
    private String name;
    private String parentId;
    public List<OrgInfo> children = new ArrayList<>();
    public List<OrgInfo> parentOrgList = new ArrayList<>();
    public List<OrgInfo> memberPersons = new ArrayList<>();
    public List<OrgInfo> adminPersons = new ArrayList<>();
    public List<OrgInfo> allPersons = new ArrayList<>();
    public int unallotPersonCount;
    public String unallotPersonCountVirtual;
    public int personCountAll;
    public int lastFirstPos;
    public int firstTop;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    /** True when the department has neither sub-departments nor people. */
    public boolean isOrgEmpty() {
        // Only children and allPersons are checked; memberPersons and adminPersons play no part.
        return children.isEmpty() && allPersons.isEmpty();
    }

    @Override
    protected void decode(JSONObject data) throws JSONException {
        // With null data every field keeps its start value: the lists are empty, the counts are
        // zero and the strings are null.
        if (data == null) {
            return;
        }
        // optString gives "" for an absent key, so a missing parentId reads as blank, and a blank
        // parentId marks the root.
        id = data.optString("id");
        name = data.optString("name");
        parentId = data.optString("parentId");
        // optInt gives 0 when the key is absent or the value is not a number.
        unallotPersonCount = data.optInt("unallotPersonCount");
        unallotPersonCountVirtual = data.optString("unallotPersonCountVirtual");
        personCountAll = data.optInt("personCountAll");
        readOrgs(data.optJSONArray("children"), children);
        readOrgs(data.optJSONArray("parentOrgList"), parentOrgList);
        readPersons(data.optJSONArray("memberPersons"), memberPersons);
        readPersons(data.optJSONArray("adminPersons"), adminPersons);
        readPersons(data.optJSONArray("allPersons"), allPersons);
    }

    private static void readOrgs(JSONArray array, List<OrgInfo> out) {
        // A null array fails the loop test at once, so its list stays as it was.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            OrgInfo org = new OrgInfo();
            org.id = o.optString("id");
            org.name = o.optString("name");
            out.add(org);
        }
    }

    private static void readPersons(JSONArray array, List<OrgInfo> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            Contact contact = readPerson(array.optJSONObject(i));
            // The person is stored before it is listed, so each person listed here is also in
            // Cache; someone who appears in both the member and all lists is stored twice.
            Cache.savePerson(contact);
            OrgInfo org = new OrgInfo();
            // Person rows set personId rather than id, and org rows do the opposite.
            org.personId = contact.id;
            org.name = contact.name;
            out.add(org);
        }
    }

    /** A person as the server sends it. */
    public static Contact readPerson(JSONObject o) {
        // Also used by UnallotPersonsRequest.Result. Since optString gives "" for missing keys, no
        // field read here is null.
        Contact contact = new Contact();
        contact.id = o.optString("id");
        contact.name = o.optString("name");
        contact.wbUserId = o.optString("wbUserId");
        contact.photoUrl = o.optString("photoUrl");
        contact.jobTitle = o.optString("jobTitle");
        contact.workStatus = o.optString("workStatus");
        return contact;
    }
}
