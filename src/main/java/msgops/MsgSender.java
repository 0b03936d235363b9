/*
 * Sends one outgoing message as a POST to the send endpoint through the shared network manager and
 * reports back only by posting a SendMsgEvent on the default EventBus. Success fills the
 * response's msgId and sendTime from the reply JSON; failure carries the error message. The
 * caller's item rides along in both, so subscribers can match the event to what they sent.
 */
package msgops;

import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sendevent.SendMsgEvent;

/** Sends messages to the server; the outcome of each is posted as a SendMsgEvent. */
public class MsgSender {
    /**
     * Created eagerly; it holds no state of its own.
     */
    private static final MsgSender INSTANCE = new MsgSender();

    public static MsgSender getInstance() {
        return INSTANCE;
    }

    public void send(SendMessageItem item) {
        NetManager.getInstance().sendRequest(new SendRequest(item, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                SendMsgResponse response = new SendMsgResponse(item, true, null);
                // optString gives an empty string for an absent key, so a reply without msgId
                // still posts a success event.
                response.msgId = data.optString("msgId");
                response.sendTime = data.optString("sendTime");
                EventBus.getDefault().post(new SendMsgEvent(response));
            }

            @Override
            protected void onFail(NetworkException error) {
                EventBus.getDefault().post(new SendMsgEvent(new SendMsgResponse(item, false, error.getErrorMessage())));
            }
        }));
    }

    private static class SendRequest extends Request<JSONObject> {
        private final SendMessageItem item;

        SendRequest(SendMessageItem item, Response.Listener<JSONObject> listener) {
            super(POST, UrlUtils.buildUrl("/im/msg/send"), listener);
            this.item = item;
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("clientMsgId", item.clientMsgId);
            params.put("groupId", item.groupId);
            params.put("msgType", String.valueOf(item.msgType));
            params.put("content", item.content);
            // Sent under the key param, carrying the item's paramJson text.
            params.put("param", item.paramJson);
            params.put("replyRootMsgId", item.replyRootMsgId);
            params.put("replyMsgId", item.replyMsgId);
            // Recipients are joined with commas, e.g. u1 and u2 become "u1,u2".
            params.put("notifyTo", String.join(",", item.notifyTo));
            params.put("notifyToAll", String.valueOf(item.notifyToAll));
            return params;
        }

        @Override
        protected JSONObject parse(String data) throws ParseException {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                // A body that is not valid JSON becomes the ParseException that parse declares.
                throw new ParseException(e.getMessage());
            }
        }
    }
}
