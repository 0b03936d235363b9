package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.MessageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One search hit: a person, a group, a chat record (a group with its matching messages) or a file. */
public class SearchItem implements Serializable {
    public static final int TYPE_PERSON = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_FILE = 3;
    public static final int TYPE_EXT_PERSON = 4;

    public int searchType;
    /** The server holds more hits of this kind than it sent: the row shows "more". */
    public boolean ifNextUpToLimit;
    public Contact contact;
    public GroupModel group;
    public MessageItem message;
    /** Chat records: how many messages of the group match. */
    public int messageNumFound;
    /** Chat records: the group's first matching messages. */
    public List<MessageItem> messages;
    /** Files: the file's id, name, uploader and upload time (ms). */
    public String fileId;
    public String fileName;
    public String ownerName;
    public long time;

    /** The row's title. */
    public String getTitle() {
        switch (searchType) {
            case TYPE_PERSON:
            case TYPE_EXT_PERSON:
                return contact == null ? "" : contact.name;
            case TYPE_GROUP:
            case TYPE_MESSAGE:
                return group == null ? "" : group.groupName;
            default:
                return fileName;
        }
    }

    /** A chat record's messages, one hit each (the group's "more" list). */
    public List<SearchItem> separateGroupMsg() {
        List<SearchItem> out = new ArrayList<>();
        if (messages != null) {
            for (MessageItem m : messages) {
                SearchItem one = new SearchItem();
                one.searchType = TYPE_MESSAGE;
                one.group = group;
                one.message = m;
                one.messageNumFound = 1;
                out.add(one);
            }
        }
        return out;
    }
}
