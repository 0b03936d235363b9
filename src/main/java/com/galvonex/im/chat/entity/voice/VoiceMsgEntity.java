package com.galvonex.im.chat.entity.voice;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A voice message: its file id and length in seconds. */
public class VoiceMsgEntity extends RecMessageItem {
    public String fileId;
    public int duration;
}
