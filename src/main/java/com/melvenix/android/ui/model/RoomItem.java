package com.melvenix.android.ui.model;

import java.io.Serializable;

/** A meeting room one was invited to: its channel and name. */
public class RoomItem implements Serializable {
    public String roomId;
    public String roomName;
}
