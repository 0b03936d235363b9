package com.dornemex.eas.eclite.model.job;

import java.io.Serializable;

/** A part-time job: the department and the title held there. */
public class PartTimeJob implements Serializable {
    public String orgId;
    public String orgName;
    public String jobTitle;
    public int isPartJob;
    public int isOrgHeader;
}
