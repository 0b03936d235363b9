package com.dornemex.eas.eclite.support.net;

import java.util.Map;

/** A call to the app's server: its path and its form parameters. */
public abstract class NetRequest {
    public abstract String getPath();

    public abstract Map<String, String> getParams();
}
