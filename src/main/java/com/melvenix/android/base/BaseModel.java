package com.melvenix.android.base;

import java.io.Serializable;

/** The base of the app's models: an id. */
public class BaseModel implements Serializable {
    public String id;
}
