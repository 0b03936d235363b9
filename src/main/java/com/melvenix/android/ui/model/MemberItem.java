package com.melvenix.android.ui.model;

import java.io.Serializable;

/** A member of a live room: the person and their name. */
public class MemberItem implements Serializable {
    public String personId;
    public String personName;
}
