package com.galvonex.room.chatapp;

import java.util.List;

/**
 * An app of the chat's app panel: its name, link and icon, and where it applies (groupRange: 1 own
 * company's chats, 2 chats with external people; groupType: the chat's kind; 3 is any). productType
 * 0 is a group app, 1 a shortcut app (offered on a message).
 */
public class ChatAppBean {
    public String groupAppFID;
    public String appName;
    public String appUrl;
    public int productType;
    public String iconUrl;
    public int groupRange;
    public int groupType;
    /** The message types a shortcut app takes. */
    public List<Integer> supportMessageTypes;

    public ChatAppBean(String appName, String appUrl, int productType, String iconUrl, int groupRange, int groupType) {
        this.appName = appName;
        this.appUrl = appUrl;
        this.productType = productType;
        this.iconUrl = iconUrl;
        this.groupRange = groupRange;
        this.groupType = groupType;
    }
}
