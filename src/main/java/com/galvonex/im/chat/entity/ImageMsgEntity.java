package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** An image message: the image's file id on the server. */
public class ImageMsgEntity extends RecMessageItem {
    public String fileId;
}
