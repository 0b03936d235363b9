package com.melvenix.android.event;

/** Posted on the event bus about the app portal; type 3: a light app closed. */
public class AppPortalEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
