package com.galvonex.domain;

import java.io.Serializable;

/** A role of the company (set by its admins) that people hold, e.g. "Finance approvers". */
public class CompanyRole implements Serializable {
    private String id;
    private String rolename;

    public String getId() {
        return id;
    }

    public String getRolename() {
        return rolename;
    }
}
