package com.galvonex.filemanager.event;

/** A file-manager event on the event bus; actionType 100: the default opener apps were cleared. */
public class FMEvent {
    public final int actionType;

    public FMEvent(int actionType) {
        this.actionType = actionType;
    }
}
