package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A message the app sent on the user's behalf; msgId names it. */
public class ShareMessage implements Serializable {
    public String msgId;
    public String content;
}
