package com.galvonex.vvoip.audio.event;

/** A colleague in the voice meeting started or stopped sharing a file. */
public class ShareStateEvent {
    public static final int STARTED = 1;
    public static final int STOPPED = 2;

    private final String personId;
    private final int state;

    public ShareStateEvent(String personId, int state) {
        this.personId = personId;
        this.state = state;
    }

    public String getPersonId() {
        return personId;
    }

    public boolean isStarted() {
        return state == STARTED;
    }

    public boolean isStopped() {
        return state == STOPPED;
    }
}
