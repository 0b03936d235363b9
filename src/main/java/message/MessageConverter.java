/*
 * Builds a new plain RecMessageItem by copying a fixed set of fields from the given message.
 */
package message;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** Turns a message as the server sends it into the app's plain message. */
public final class MessageConverter {
    private MessageConverter() {
    }

    public static RecMessageItem transMsg(RecMessageItem from) {
        // The copy is always the base type, so fields carried only by a subclass, such as the
        // typed entities MsgParser builds, are dropped.
        RecMessageItem msg = new RecMessageItem();
        msg.msgId = from.msgId;
        msg.msgType = from.msgType;
        msg.groupId = from.groupId;
        msg.paramJson = from.paramJson;
        msg.pinJson = from.pinJson;
        msg.sendTime = from.sendTime;
        msg.content = from.content;
        msg.fromUserId = from.fromUserId;
        msg.replyRootMsgId = from.replyRootMsgId;
        msg.replyMsgId = from.replyMsgId;
        msg.replyCount = from.replyCount;
        msg.status = from.status;
        msg.curPositionTime = from.curPositionTime;
        msg.durationTime = from.durationTime;
        // These two are copied as references, so the copy and the source share the same
        // collections.
        msg.quickExprs = from.quickExprs;
        msg.extFieldsMap = from.extFieldsMap;
        return msg;
    }
}
