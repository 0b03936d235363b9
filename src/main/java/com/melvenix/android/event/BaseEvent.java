package com.melvenix.android.event;

/** The base of the events that screens hand each other through the notifier and the bus. */
public class BaseEvent {
}
