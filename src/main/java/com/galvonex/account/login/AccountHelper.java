/*
 * Reads sign-in state from CurrentUserHolder and wraps two server calls for light apps.
 * remindAdmin posts asynchronously through NetManager. Its request supplies form params and turns
 * the reply into a ShareMessage. On success the caller's callback runs, then two EventBus events
 * announce the message; a failure only shows a toast. getCaseList blocks on NetClient instead and
 * either returns the decoded list or throws.
 */
package com.galvonex.account.login;

import android.app.Activity;

import com.dornemex.app.base.api.message.BaseRequest;
import com.dornemex.app.base.api.message.BaseResponse;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.ShareMessage;
import com.galvonex.im.chat.event.ChatMessageEvent;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.event.message.MessageSentEvent;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.domain.CaseItem;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the app knows of the sign-in. */
public final class AccountHelper {
    private AccountHelper() {
    }

    public static boolean isLoggedIn() {
        // Only a null token counts as signed out; an empty token still counts as signed in.
        return CurrentUserHolder.get().token != null;
    }

    /** Whether pages may be forwarded into a chat, as the signed-in account says. */
    public static boolean isForwardEnabled() {
        return CurrentUserHolder.get().forwardEnabled;
    }

    /** Told of the message that carried a reminder. */
    public interface RemindCallback {
        void onSent(ShareMessage message);
    }

    /** Sends the app's manager a request to postpone the app's expiry. */
    public static void remindAdmin(final Activity activity, final PortalModel model, final String content,
                                   final RemindCallback callback) {
        NetManager.getInstance().sendRequest(new Request<ShareMessage>(Request.POST,
                UrlUtils.buildUrl("/lightapp/app/postpone"), new Response.Listener<ShareMessage>() {
            @Override
            protected void onSuccess(ShareMessage message) {
                // The caller's callback runs before the two events are posted, and both events
                // carry the same message object.
                callback.onSent(message);
                EventBus.post(new MessageSentEvent(message));
                EventBus.post(new ChatMessageEvent(message));
            }

            @Override
            protected void onFail(NetworkException error) {
                // Uses the application context, so the toast does not depend on the activity still
                // being around.
                ToastUtils.show(activity.getApplicationContext(), error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // These are the POST's form parameters: the app id from the model and the reminder
                // text.
                Map<String, String> p = new HashMap<>();
                p.put("appId", model.getAppId());
                p.put("content", content);
                return p;
            }

            @Override
            protected ShareMessage parse(String data) {
                // Only msgId is read from the reply, and content is copied from the text that was
                // sent. A reply without msgId makes get return null, so getAsString throws a
                // NullPointerException.
                ShareMessage m = new ShareMessage();
                m.msgId = com.google.gson.JsonParser.parseString(data).getAsJsonObject().get("msgId").getAsString();
                m.content = content;
                return m;
            }
        });
    }

    /** The app's use cases from the server, on the calling (background) thread. */
    public static List<CaseItem> getCaseList() throws AbsException {
        // decode fills this list; getCaseList returns whatever decode has added by the time send
        // returns and isOk is checked.
        final List<CaseItem> cases = new ArrayList<>();
        BaseResponse response = new BaseResponse() {
            @Override
            public void decode(String data) {
                // The anonymous TypeToken subclass keeps List<CaseItem> at run time, so Gson
                // builds CaseItem objects instead of maps.
                cases.addAll(new com.google.gson.Gson().<List<CaseItem>>fromJson(data,
                        new com.google.gson.reflect.TypeToken<List<CaseItem>>() { }.getType()));
            }
        };
        NetClient.send(new BaseRequest() {
            @Override
            public String getPath() {
                return "/openaccess/app/cases";
            }
        }, response);
        // A failed response turns into an AbsException carrying the server's message, so callers
        // see the failure rather than an empty list.
        if (!response.isOk()) {
            throw new AbsException(response.getExceptionMsg());
        }
        return cases;
    }
}
