package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** What the user noted about an external friend: name, company, job title. */
public class RemarkBean implements Serializable {
    public String name;
    public String companyName;
    public String jobTitle;
}
