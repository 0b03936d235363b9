package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A received chat message: its id, type (8 is a file), group and the type's parameters as JSON. */
public class RecMessageItem implements Serializable {
    public static final int MSG_TYPE_FILE = 8;

    public String msgId;
    public int msgType;
    public String groupId;
    public String paramJson;
    public String pinJson;
    public String sendTime;
    public String content;
    public String fromUserId;
    public String replyRootMsgId;
    public String replyMsgId;
    public int replyCount;
    public int status;
    public long curPositionTime;
    public long durationTime;
    public java.util.List<MsgQuickExpr> quickExprs;
    public java.util.Map<String, String> extFieldsMap;
    /** Who pinned the message in its group (PinStatus). */
    public int pinStatus;

    /** A pinned message's pinner: the signed-in user or someone else. */
    public static final class PinStatus {
        public static final int ME = 1;
        public static final int OTHER = 2;

        private PinStatus() {
        }
    }

    public boolean isFileMsg() {
        return msgType == MSG_TYPE_FILE;
    }
}
