package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A chat group. */
public class GroupModel implements Serializable {
    public String groupId;
    public String groupName;
    /** 1 for a group with people of other companies. */
    public int groupType;

    public String headerUrl;
    /** The ids of the group's managers. */
    public java.util.List<String> managerIds;
    /** True when only managers may mention everyone. */
    public boolean onlyManagerCanAtAll;
    /** True for a group of a linked space. */
    public boolean linkSpaceGroup;

    public boolean isGroupManagerIsMe() {
        return managerIds != null && managerIds.contains(CurrentUserHolder.get().id);
    }

    public boolean isOnlyManagerCanAtAll() {
        return onlyManagerCanAtAll;
    }

    public boolean isLinkSpaceGroup() {
        return linkSpaceGroup;
    }

    public boolean isExtGroup() {
        return groupType == 1;
    }
}
