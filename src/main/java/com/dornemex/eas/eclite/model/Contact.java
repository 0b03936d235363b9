package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A colleague: the same person whatever list holds them (equal by id). */
public class Contact extends com.dornemex.eas.eclite.common.HeaderInfos.InterfaceHeaderInfo implements Serializable, com.galvonex.im.forward.ForwardTarget {
    public String id;
    public String name;
    public String wbUserId;
    public String jobTitle;
    public String workStatus;
    /** The group (header) the row is listed under. */
    public String stort;
    /** The row's kind: "5" is a notice row, not a person. */
    public String identity_postion;
    /** Whether the person pickers let this person be picked. */
    public boolean isShowInSelectViewBottm = true;

    @Override
    public boolean equals(Object o) {
        return o instanceof Contact && id != null && id.equals(((Contact) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String remark_name;
    /** 1 male, 2 female, 0 not said. */
    public int gender;
    public String eid;
    public String eName;
    public String department;
    public String defaultPhone;
    public String clientId;
    public String company_name;
    /** Bit 1: activated (has not left); bit 2: has opened an account. */
    public int status = 3;
    /** 1 when an external person is the user's friend. */
    public int extstatus;
    /** Whether the person may administer the org (edit colleagues). */
    public boolean adminRight;

    public boolean isExtPerson() {
        return id != null && id.endsWith(com.melvenix.android.config.AppConfig.EXT_PERSON_SUFFIX);
    }

    public boolean isExtFriend() {
        return isExtPerson() && extstatus == 1;
    }

    public boolean isAcitived() {
        return (status & 1) != 0;
    }

    public boolean hasOpened() {
        return (status & 2) != 0;
    }

    public boolean isAdminRight() {
        return adminRight;
    }
}
