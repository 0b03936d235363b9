package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A solitaire (sign-up chain) message: the app that runs it. */
public class SolitaireMsgEntity extends RecMessageItem {
    public String appId;
}
