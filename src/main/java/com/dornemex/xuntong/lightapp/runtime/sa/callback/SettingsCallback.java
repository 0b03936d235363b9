package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/** Lets the web view client change the web view's settings (turns the wide viewport off). */
public interface SettingsCallback {
    void onSettingsChanged();
}
