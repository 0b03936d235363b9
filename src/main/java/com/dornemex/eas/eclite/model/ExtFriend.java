package com.dornemex.eas.eclite.model;

/** A person outside the company (an external friend), with their company's name. */
public class ExtFriend extends Contact {
    public String companyName;
}
