package com.melvenix.android.event.message;

import com.dornemex.eas.eclite.model.ShareMessage;

/** Posted on the event bus when a message the user sent has gone out. */
public class MessageSentEvent {
    private final ShareMessage message;

    public MessageSentEvent(ShareMessage message) {
        this.message = message;
    }

    public ShareMessage getMessage() {
        return message;
    }
}
