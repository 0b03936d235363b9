package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A chat group. */
public class GroupModel implements Serializable, com.galvonex.im.forward.ForwardTarget {
    public String groupId;
    public String groupName;
    /** 1 for a group with people of other companies. */
    public int groupType;

    public String headerUrl;
    /** The ids of the other people in the chat (one for a chat with a person). */
    public java.util.List<String> paticipantIds = new java.util.ArrayList<>();
    public java.util.List<Contact> paticipant = new java.util.ArrayList<>();
    /** True for a group made up on the device that the server does not know yet. */
    public boolean isFake;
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
