package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A job a person holds: company, department, title. */
public class JobInfo implements Serializable {
    public String orgId;
    public String companyName;
    public String department;
    public String jobTitle;
    public int orgUserType;
}
