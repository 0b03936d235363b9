package com.dornemex.eas.eclite.model.org;

import java.io.Serializable;

/** One department a person belongs to, with the title held there. */
public class PersonOrgInfo implements Serializable {
    public String orgId;
    public String orgName;
    public String jobTitle;
    /** 1 when the person heads the department. */
    public int isOrgHeader;
    /** 1 when it is a part-time job. */
    public int isPartJob;
}
