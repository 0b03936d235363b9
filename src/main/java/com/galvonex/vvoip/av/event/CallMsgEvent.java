package com.galvonex.vvoip.av.event;

/** A call message from the server's push: its type (1 = a ringing call stopped) and its payload. */
public class CallMsgEvent {
    private final int type;
    private final Object payload;

    public CallMsgEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }
}
