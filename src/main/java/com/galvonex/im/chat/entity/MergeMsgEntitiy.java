package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** Several messages forwarded as one: its title and a summary of them. */
public class MergeMsgEntitiy extends RecMessageItem {
    public String title;
    public String summary;
}
