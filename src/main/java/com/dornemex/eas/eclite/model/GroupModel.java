package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A chat group. */
public class GroupModel implements Serializable {
    public String groupId;
    public String groupName;
}
