package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

/** The server's answer to a sent message: the id and time it gave the message, or the error. */
public class SendMsgResponse {
    private final SendMessageItem sendItem;
    private final boolean ok;
    private final String error;
    public String msgId;
    public String sendTime;

    public SendMsgResponse(SendMessageItem sendItem, boolean ok, String error) {
        this.sendItem = sendItem;
        this.ok = ok;
        this.error = error;
    }

    public SendMessageItem getSendItem() {
        return sendItem;
    }

    public boolean isOk() {
        return ok;
    }

    public String getError() {
        return error;
    }
}
