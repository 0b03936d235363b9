package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;

import java.util.List;

/** A text message (type 2, or 23 for long text): its mention blocks, and whether it was edited. */
public class TextMsgEntity extends RecMessageItem {
    public List<MarkBlock> markBlocks;
    public boolean msgIsEdited;
}
