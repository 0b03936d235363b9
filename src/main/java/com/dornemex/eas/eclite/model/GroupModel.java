package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A chat group. */
public class GroupModel implements Serializable {
    public String groupId;
    public String groupName;
    /** 1 for a group with people of other companies. */
    public int groupType;

    /** The ids of the group's managers. */
    public java.util.List<String> managerIds;

    public boolean isGroupManagerIsMe() {
        return managerIds != null && managerIds.contains(CurrentUserHolder.get().id);
    }

    public boolean isExtGroup() {
        return groupType == 1;
    }
}
