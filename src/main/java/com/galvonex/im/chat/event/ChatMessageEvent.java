package com.galvonex.im.chat.event;

import com.dornemex.eas.eclite.model.ShareMessage;

/** Posted on the event bus when a chat message goes out or comes in. */
public class ChatMessageEvent {
    private final ShareMessage message;

    public ChatMessageEvent(ShareMessage message) {
        this.message = message;
    }

    public ShareMessage getMessage() {
        return message;
    }
}
