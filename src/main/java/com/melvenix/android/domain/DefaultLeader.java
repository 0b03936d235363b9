package com.melvenix.android.domain;

import java.io.Serializable;

/** A leader a person has through the org tree (the head of a department above). */
public class DefaultLeader implements Serializable {
    public String personId;
    public String personName;
    public String photoUrl;
    public int type;
}
