package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A person of the company (a colleague, or an external friend). */
public class Contact implements Serializable {
    public String id;
    public String name;
    public String workStatus;
}
