package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/** The light app's id, for operations that ask the host for it. */
public interface AppInfoProvider {
    String getAppId();
}
