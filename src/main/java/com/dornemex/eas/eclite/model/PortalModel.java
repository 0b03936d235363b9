package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A light app as its portal knows it: id, name and whether its manager was already reminded. */
public class PortalModel implements Serializable {
    public String appId;
    public String appName;
    public boolean hasNotice;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }
}
