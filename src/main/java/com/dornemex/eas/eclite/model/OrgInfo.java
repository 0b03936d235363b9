package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One row of the org tree: a department (id, name) or a person in it (personId). lastFirstPos
 * and firstTop keep the list's scroll position while a sub-department is open.
 */
public class OrgInfo implements Serializable {
    public String id;
    public String name;
    public String personId;
    public int lastFirstPos;
    public int firstTop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPerson() {
        return personId != null && personId.length() > 0;
    }
}
