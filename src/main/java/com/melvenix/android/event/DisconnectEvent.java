package com.melvenix.android.event;

/** The projection was disconnected from its notification. */
public class DisconnectEvent {
}
