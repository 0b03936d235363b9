/*
 * Posts the group id, the root message id and the paging anchor firstMsgId to the reply-list
 * endpoint. It hands back the answer's text unparsed, so reading the JSON is left to the listener.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** One page of a message's replies, after firstMsgId (from the start when empty); answers the data as JSON text. */
public class MsgReplyListRequest extends Request<String> {
    private final String groupId;
    private final String replyRootMsgId;
    private final String firstMsgId;

    public MsgReplyListRequest(String groupId, String replyRootMsgId, String firstMsgId, Response.Listener<String> listener) {
        super(POST, UrlUtils.buildUrl("/im/msg/replyList"), listener);
        this.groupId = groupId;
        this.replyRootMsgId = replyRootMsgId;
        this.firstMsgId = firstMsgId;
    }

    @Override
    public Map<String, String> getParams() {
        // All three values are final and set at construction, so a new request is built for each
        // page; each is put as given, null included.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("replyRootMsgId", replyRootMsgId);
        params.put("firstMsgId", firstMsgId);
        return params;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
