package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/** A host whose page can be reloaded. */
public interface Reloadable {
    void reload();
}
