package com.galvonex.contact.jobtitle.entity;

import com.galvonex.request.IProguardKeeper;

/** A job title of the company. */
public class JobTitleEntity implements IProguardKeeper {
    public String jobId;
    public String jobName;
}
