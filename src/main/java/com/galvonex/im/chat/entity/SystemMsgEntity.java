package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A system notice in the chat, such as withdrawMsg for a withdrawn message. */
public class SystemMsgEntity extends RecMessageItem {
    public String sysType;
}
