package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.TextMsgEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/** A message to send: its group, type, text, mention blocks, the reply it belongs to, and its parameters as JSON. */
public class SendMessageItem {
    public String clientMsgId;
    public String groupId;
    public int msgType;
    public String content;
    public List<MarkBlock> markBlocks;
    public String replyRootMsgId;
    public String replyMsgId;
    public String paramJson;
    /** The ids of the people mentioned. */
    public List<String> notifyTo = new ArrayList<>();
    public boolean notifyToAll;

    /** A copy to send, with a fresh client id; the flags say whether it is a resend and whether it is a reply. */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item, boolean resend, boolean reply) {
        SendMessageItem copy = new SendMessageItem();
        copy.clientMsgId = UUID.randomUUID().toString();
        copy.groupId = item.groupId;
        copy.msgType = item.msgType;
        copy.content = item.content;
        copy.markBlocks = item.markBlocks;
        copy.replyRootMsgId = reply ? item.replyRootMsgId : null;
        copy.replyMsgId = reply ? item.replyMsgId : null;
        copy.notifyTo = item.notifyTo;
        copy.notifyToAll = item.notifyToAll;
        copy.paramJson = item.paramJson;
        return copy;
    }

    /**
     * Turns the item's mention blocks into the people to notify and the parameters' "desc", then
     * hands the item on.
     */
    public static void parseNotifyParamsByMarkBlocks(SendMessageItem item, String groupId, boolean traceless, Consumer<SendMessageItem> next) {
        item.notifyTo = new ArrayList<>();
        JSONArray desc = new JSONArray();
        if (item.markBlocks != null) {
            for (MarkBlock block : item.markBlocks) {
                if (MarkBlock.TYPE_AT.equals(block.getType())) {
                    if ("ALL".equals(block.getData())) {
                        item.notifyToAll = true;
                    } else if (block.getData() != null) {
                        item.notifyTo.add(block.getData());
                    }
                }
                desc.put(block.toJSONObject());
            }
        }
        try {
            JSONObject param = new JSONObject(item.paramJson == null ? "{}" : item.paramJson);
            if (desc.length() > 0) {
                param.put("desc", desc);
            }
            item.paramJson = param.toString();
        } catch (JSONException e) {
            item.paramJson = "{}";
        }
        next.accept(item);
    }

    /** The sent message as it now stands in the chat, with the id and time the server gave it. */
    public RecMessageItem changeToRec(SendMsgResponse response) {
        TextMsgEntity rec = new TextMsgEntity();
        rec.msgId = response.msgId;
        rec.sendTime = response.sendTime;
        rec.groupId = groupId;
        rec.msgType = msgType;
        rec.content = content;
        rec.markBlocks = markBlocks;
        rec.paramJson = paramJson;
        rec.fromUserId = CurrentUserHolder.get().id;
        rec.replyRootMsgId = replyRootMsgId;
        rec.replyMsgId = replyMsgId;
        return rec;
    }
}
