package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A shared app page: its title, text and link. */
public class AppShareMsgEntity extends RecMessageItem {
    public String title;
    public String text;
    public String webpageUrl;
}
