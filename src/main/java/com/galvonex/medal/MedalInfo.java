package com.galvonex.medal;

import java.io.Serializable;

/** A medal a person has earned. */
public class MedalInfo implements Serializable {
    public String id;
    public String name;
    public String iconUrl;
}
