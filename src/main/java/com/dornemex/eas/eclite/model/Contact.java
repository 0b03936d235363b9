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

    @Override
    public boolean equals(Object o) {
        return o instanceof Contact && id != null && id.equals(((Contact) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String department;
}
