/*
 * Turns server JSON into message objects. parseMsg picks the entity class from msgType, fills
 * type-specific fields from the param object, then fills the fields every message shares;
 * parseReplyList runs parseMsg over a reply list and stamps each result with the answer's groupId.
 * The opt getters are used throughout, so absent keys give defaults rather than exceptions.
 */
package msgparse;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.AtHelper;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import replylist.ReplyListResult;

/**
 * Reads messages from the server's JSON. The type picks the entity: 1 system notice, 2 and 23
 * text, 3 voice, 4 image, 7 shared app, 8 file, 16 merged messages, 19 solitaire, 20 interactive
 * card; the type's own fields come from "param".
 */
public final class MsgParser {
    private MsgParser() {
    }

    /** The replies of the answer's "list"; an answer that is no JSON gives no replies. */
    public static Response<ReplyListResult> parseReplyList(String resp, boolean fromCache) {
        ReplyListResult result = new ReplyListResult();
        try {
            JSONArray list = new JSONObject(resp).optJSONArray("list");
            // groupId sits at the top level beside list, not in each message, and is copied onto
            // every parsed reply.
            String groupId = new JSONObject(resp).optString("groupId");
            // An absent list gives no iterations rather than an error.
            for (int i = 0; list != null && i < list.length(); i++) {
                RecMessageItem item = parseMsg(list.optJSONObject(i));
                // parseMsg returns null for list elements that are not objects; those are skipped.
                if (item != null) {
                    item.groupId = groupId;
                    result.messageList.add(item);
                }
            }
        } catch (JSONException | NullPointerException e) {
            // no list
        }
        return Response.success(result);
    }

    public static RecMessageItem parseMsg(JSONObject json) {
        if (json == null) {
            return null;
        }
        // An absent or non-numeric msgType reads as 0, which no case matches, so it becomes a
        // plain RecMessageItem.
        int type = json.optInt("msgType");
        JSONObject param = json.optJSONObject("param");
        if (param == null) {
            // An empty object keeps the reads below free of null checks and makes paramJson "{}".
            param = new JSONObject();
        }
        RecMessageItem item;
        switch (type) {
            case 1: {
                SystemMsgEntity e = new SystemMsgEntity();
                e.sysType = param.optString("sysType");
                item = e;
                break;
            }
            case 2:
            case 23: {
                TextMsgEntity e = new TextMsgEntity();
                // desc falls back to null, so an absent desc reaches parseMarkBlocks as null
                // rather than as an empty string.
                e.markBlocks = AtHelper.parseMarkBlocks(param.optString("desc", null));
                e.msgIsEdited = param.optBoolean("edited");
                item = e;
                break;
            }
            case 3: {
                VoiceMsgEntity e = new VoiceMsgEntity();
                e.fileId = param.optString("file_id");
                // duration reads as 0 when absent.
                e.duration = param.optInt("duration");
                item = e;
                break;
            }
            case 4: {
                ImageMsgEntity e = new ImageMsgEntity();
                e.fileId = param.optString("file_id");
                item = e;
                break;
            }
            case 7: {
                AppShareMsgEntity e = new AppShareMsgEntity();
                e.title = param.optString("title");
                e.text = param.optString("content");
                e.webpageUrl = param.optString("webpageUrl");
                item = e;
                break;
            }
            case 8: {
                FileMsgEntity e = new FileMsgEntity();
                e.fileId = param.optString("file_id");
                e.fileName = param.optString("name");
                item = e;
                break;
            }
            case 16: {
                MergeMsgEntitiy e = new MergeMsgEntitiy();
                e.title = param.optString("title");
                e.summary = param.optString("summary");
                item = e;
                break;
            }
            case 19: {
                SolitaireMsgEntity e = new SolitaireMsgEntity();
                e.appId = param.optString("appId");
                item = e;
                break;
            }
            case 20: {
                InteractiveCardMsgEntity e = new InteractiveCardMsgEntity();
                e.setCardId(param.optString("cardId"));
                e.setCardJson(param.optString("cardJson"));
                item = e;
                break;
            }
            default:
                // Unknown types still get the common fields set below.
                item = new RecMessageItem();
        }
        // Set after the switch so they land on whichever subclass was built.
        item.msgType = type;
        item.msgId = json.optString("msgId");
        item.sendTime = json.optString("sendTime");
        item.fromUserId = json.optString("fromUserId");
        item.content = json.optString("content");
        // Reply ids fall back to null, unlike msgId and the other strings here, which fall back to
        // an empty string; an absent key thus stays apart from an empty id.
        item.replyRootMsgId = json.optString("replyRootMsgId", null);
        item.replyMsgId = json.optString("replyMsgId", null);
        item.replyCount = json.optInt("replyCount");
        // The param that was read is stored back as text; a message without param stores "{}".
        item.paramJson = param.toString();
        JSONArray exprs = json.optJSONArray("quickExprs");
        // Without a quickExprs array the item's list is left as it was; elements that are not
        // objects are skipped.
        if (exprs != null) {
            item.quickExprs = new java.util.ArrayList<>();
            for (int i = 0; i < exprs.length(); i++) {
                JSONObject e = exprs.optJSONObject(i);
                if (e != null) {
                    item.quickExprs.add(new MsgQuickExpr(e.optString("expr"), e.optString("personId")));
                }
            }
        }
        return item;
    }
}
