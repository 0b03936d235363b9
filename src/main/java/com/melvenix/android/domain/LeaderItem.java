package com.melvenix.android.domain;

import java.io.Serializable;

/** A leader shown in a person's leader grid; fromType 1 is a default leader, 2 an assigned one. */
public class LeaderItem implements Serializable {
    public String personId;
    public String personName;
    public String photoUrl;
    public int type;
    public int fromType;
}
