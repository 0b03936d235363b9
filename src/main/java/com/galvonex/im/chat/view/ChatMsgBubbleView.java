package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A message's bubble; in multi-select (merge) mode a long press on it does nothing. */
public class ChatMsgBubbleView extends LinearLayout {
    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsMergeMode(boolean mergeMode) {
        setLongClickable(!mergeMode);
    }
}
