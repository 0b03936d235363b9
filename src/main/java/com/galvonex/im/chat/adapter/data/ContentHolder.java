package com.galvonex.im.chat.adapter.data;

import android.view.ViewGroup;

/** The view of a message's own content, inside its container. */
public class ContentHolder {
    protected final ViewGroup container;

    public ContentHolder(ViewGroup container) {
        this.container = container;
    }
}
