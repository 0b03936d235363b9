package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A colleague: the same person whatever list holds them (equal by id). */
public class Contact implements Serializable {
    public String id;
    public String name;
    public String wbUserId;
    public String photoUrl;
    public String jobTitle;
    public String workStatus;
    /** The group (header) the row is listed under. */
    public String stort;
    /** The row's kind: "5" is a notice row, not a person. */
    public String identity_postion;

    @Override
    public boolean equals(Object o) {
        return o instanceof Contact && id != null && id.equals(((Contact) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
