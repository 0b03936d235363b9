package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A menu entry that opens a light app: its app id, name and URL. */
public class XtMenu implements Serializable {
    public String appid;
    public String name;
    public String url;

    public String getAppid() {
        return appid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
