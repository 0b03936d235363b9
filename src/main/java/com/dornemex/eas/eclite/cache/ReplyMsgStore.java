package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/** Which kept messages reply to a message. */
public final class ReplyMsgStore {
    private ReplyMsgStore() {
    }

    /**
     * The ids of the kept replies to the root, oldest first; lastIdOut[0] gets the newest one's id
     * (where the server's list goes on), or "" when none is kept.
     */
    public static List<String> getMsgIdsByReplyRootMsgId(String groupId, String replyRootMsgId, String[] lastIdOut) {
        List<RecMessageItem> replies = new ArrayList<>();
        for (RecMessageItem msg : MsgCacheItem.all(groupId)) {
            if (replyRootMsgId != null && replyRootMsgId.equals(msg.replyRootMsgId) && !replyRootMsgId.equals(msg.msgId)) {
                replies.add(msg);
            }
        }
        replies.sort((a, b) -> String.valueOf(a.sendTime).compareTo(String.valueOf(b.sendTime)));
        List<String> ids = new ArrayList<>();
        for (RecMessageItem msg : replies) {
            ids.add(msg.msgId);
        }
        lastIdOut[0] = ids.isEmpty() ? "" : ids.get(ids.size() - 1);
        return ids;
    }
}
