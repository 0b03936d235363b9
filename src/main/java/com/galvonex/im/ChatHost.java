package com.galvonex.im;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/** A screen that shows a group's messages, as the message rows and handlers see it. */
public interface ChatHost {
    String getGroupId();

    int getChatType();

    void refreshList();

    void onMsgListChanged();

    void onMsgStatusChanged(int status, String msgId);

    List<RecMessageItem> getExtraMsgs();
}
