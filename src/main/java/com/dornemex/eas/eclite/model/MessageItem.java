package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A chat message a page was opened from. */
public class MessageItem implements Serializable {
    public String msgId;
    public String content;
}
