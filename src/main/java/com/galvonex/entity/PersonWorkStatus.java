package com.galvonex.entity;

/** A person's work status in a company, as kept in the local database. */
public class PersonWorkStatus {
    public String eid;
    public String personId;
    public String status;
}
