package com.melvenix.android.domain;

import java.io.Serializable;

/** A leader assigned to a person directly (the direct manager). */
public class AssignLeader implements Serializable {
    public String personId;
    public String personName;
    public String photoUrl;
}
