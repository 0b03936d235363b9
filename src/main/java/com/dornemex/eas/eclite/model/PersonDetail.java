package com.dornemex.eas.eclite.model;

import java.util.List;

/** A person with where they sit: their org (oid) and the ids of their jobs and orgs. */
public class PersonDetail extends Contact {
    public String oid;
    public List<String> jobIds;
    public List<String> orgIds;
    /** 1: the person (a helper account) answers in the chat. */
    public int reply;
}
