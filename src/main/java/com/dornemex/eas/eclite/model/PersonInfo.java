/*
 * Holds a person's profile as parsed from the server: identity, org placement, contacts, remarks,
 * leaders and status flags, all as public fields with no checks. isExtPerson tests only the id it
 * is given, and parserToPerson copies a fixed subset of the fields onto a Contact.
 */
package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.model.org.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.domain.DefaultLeader;

import java.io.Serializable;
import java.util.List;

/** Everything the server tells about a person (or an external person) for the profile. */
public class PersonInfo implements Serializable {
    public String id;
    public String name;
    public String wbUserId;
    public String photoUrl;
    public String picId;
    public String birthday;
    public String orgId;
    public String eid;
    public String eName;
    public String department;
    public String jobTitle;
    public int orgUserType;
    public int gender;
    public String defaultPhone;
    public String customerId;
    public String customRemarkStr;
    public String crmType;
    public String crmCompany;
    public boolean move;
    public String roleInfoStr;
    public List<String> roleInfo;
    public List<String> extTags;
    public List<LoginContact> customRemarks;
    public List<LoginContact> mLoginContacts;
    public List<LoginContact> mOtherContacts;
    public List<PersonOrgInfo> mPersonOrgInfo;
    public List<JobInfo> mParttimeJobs;
    public RemarkBean remarkBean;
    public List<AssignLeader> assignLeaderList;
    public List<DefaultLeader> defaultLeaderList;
    /** Contact's status flags: see Contact. */
    public int status;
    public int extstatus;
    public String clientId;
    public String company_name;
    public boolean adminRight;

    /**
     * Looks only at the argument, not at this object's id. A null id gives false, and any id
     * ending in the configured external suffix gives true.
     */
    public boolean isExtPerson(String personId) {
        return personId != null && personId.endsWith(AppConfig.EXT_PERSON_SUFFIX);
    }

    /** The person as a Contact: the server's data laid over the given one (a new one when null). */
    public Contact parserToPerson(Contact into) {
        // When into is given, it is changed in place and returned, so the caller's Contact ends up
        // with these values. Each copied field overwrites, even with null. Contact fields not set
        // here keep what into already held, and fields such as birthday, orgId, the lists and
        // remarkBean are not carried over.
        Contact c = into != null ? into : new Contact();
        c.id = id;
        c.name = name;
        c.wbUserId = wbUserId;
        c.photoUrl = photoUrl;
        c.eid = eid;
        c.eName = eName;
        c.department = department;
        c.jobTitle = jobTitle;
        c.gender = gender;
        c.defaultPhone = defaultPhone;
        c.status = status;
        c.extstatus = extstatus;
        c.clientId = clientId;
        c.company_name = company_name;
        c.adminRight = adminRight;
        return c;
    }
}
