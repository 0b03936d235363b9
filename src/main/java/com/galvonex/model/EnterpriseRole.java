package com.galvonex.model;

/** The user's place in an enterprise: the enterprise's id. */
public class EnterpriseRole {
    private String eid;

    public String getEid() {
        return eid;
    }
}
