package com.melvenix.android.event;

/** Posted on the event bus when the Bluetooth state changes. */
public class BluetoothEvent {
    public enum Type {
        BLUETOOTH_CHANGE
    }

    private final Type type;

    public BluetoothEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
